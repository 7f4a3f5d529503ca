/*
 * Builds, as one HTML string, a page that shows a map image with one numbered, clickable marker
 * per entry of dataList, placed from that entry's "x" and "y" strings. The page also holds a
 * hidden popup bubble and script functions. A marker click runs setWin, which fills the bubble
 * with that entry's name, moves the bubble over the marker and passes the marker id to a host
 * object named androidjs. A null dataList yields an empty string.
 */
package com.tordalix.ZZHX.metro;

import com.tordalix.ZZHX.SysApplication;

import java.util.HashMap;
import java.util.List;

public class ImageWebView {
	
	
	
	/**
	 * Needs a non-empty list, since entry 0 is read directly; an empty list throws
	 * IndexOutOfBoundsException, and an "x" or "y" that is not a number throws
	 * NumberFormatException.
	 */
	public String  getHtml(SysApplication sysApplication,String imgFile,List<HashMap<String, String>> dataList){
		String htmlStr = "";
		if(dataList != null){
			// The body margins and every marker position use these same offsets, so markers line
			// up with pixel coordinates on the image.
			int paddingleft = 80;
			int paddingtop = 120;
			StringBuffer sb = new StringBuffer();
			sb.append("<html> ");
			sb.append("<head> ");
			sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" />");
			sb.append("<meta name=\"viewport\" content=\"initial-scale=0.8,minimum-scale=0.5 \" /> ");
			sb.append("</head> ");
			sb.append("<body bgcolor=\"#DFDFDD\" onload=\"initial()\"style=\"margin-top:"+paddingtop+"px;margin-left:"+paddingleft+"px;\"> ");
			sb.append("<img onclick=\"initial()\" src=\"file://"+imgFile+"\"/>");
			// The bubble is 270px wide, so subtracting 135 centres it on the first entry's x;
			// initial() hides it as soon as the page loads.
			sb.append("<div id =\"win\" style =\"top:"+(Double.parseDouble(dataList.get(0).get("y"))-paddingtop)+"px;left:"+(Double.parseDouble(dataList.get(0).get("x"))-135)+"px;position:absolute;width:270px; height:70px; z-index:10;\">");
			sb.append("<div id=\"pointId\" style=\"position:relative;\">");
			sb.append("<img style=\"top:0px; left:0px; position:absolute;width:270px;height:70px;\" width=\"270px\" height=\"70px\" src=\"file:///android_res/raw/bubble.png\"/></div>");
			// This text is only a placeholder until setWin writes the clicked entry's name.
			sb.append("<font id=\"txt\" size=\"5\" color=\"white\" style=\"text-align:center; width:270px;top:15px; position:absolute;\">123456789</font>");
			sb.append("</div>");
			
			sb.append("</div>");
			sb.append("<SCRIPT LANGUAGE=\"javascript\">");
			
			sb.append("var win = document.getElementById('win');");
			sb.append("var txt = document.getElementById('txt');");
			sb.append("var names = new Array();");
			// names[i] belongs to the marker with id i+1, which is why setWin reads names[obj.id -
			// 1].
			for (int i = 0; i < dataList.size(); i++) {
				sb.append("names.push('"+dataList.get(i).get("name")+"');");
			}
			
			//初始化
			sb.append("function initial(){");
			sb.append("win.style.display = 'none';");
			sb.append("}");
			//显示点击信息
			sb.append("function setWin(obj){");
			sb.append("document.getElementById('pointId').value = obj.id;");
			sb.append("txt.innerHTML = names[obj.id - 1];");
			// Names longer than 6 characters get font size 3 instead of 5 so they fit the 270px
			// bubble.
			sb.append("txt.size = names[obj.id - 1].length>6?3:5;");
			sb.append("var left = obj.style.left;");
			sb.append("var top = obj.style.top;");
			// Moves the bubble 25px right of the marker and 70px above it, then centres it by half
			// the width difference and lifts it by the marker height.
			sb.append("left = left.replace('px','') - 0 + 25 + 'px';");
			sb.append("top = top.replace('px','') - 0 - 70 + 'px';");
			sb.append("win.style.left = left.replace('px','')-(win.style.width.replace('px','')-obj.style.width.replace('px',''))/2+'px';");
			sb.append("win.style.top=top.replace('px','')-obj.style.height.replace('px','')+'px';");
			sb.append("win.style.display='';");
			// Passes the clicked marker's id, as text, to the Java object registered under the
			// name androidjs.
			sb.append("androidjs.ChangeClick(obj.id);");
			sb.append("}");
			// updatepoint1 and updatepoint2 switch marker IMG<index> between the two pin icons, so
			// the host can highlight one marker.
			sb.append("function updatepoint1(index){");
			sb.append("document.getElementById('IMG'+ index).src = 'file:///android_res/raw/icon_point2.png';");
			sb.append("}");
			sb.append("function updatepoint2(index){");
			sb.append("document.getElementById('IMG'+ index).src = 'file:///android_res/raw/icon_point.png';");
			sb.append("}");
			sb.append("function update(zoomsize){");
			sb.append("androidjs.text();");
			sb.append("document.getElementById('IMG'+ 2).width = 46*zoomsize;");
			sb.append("document.getElementById('IMG'+ 2).height = 66*zoomsize;");
			sb.append("document.getElementById('TEXT'+ 2).top = 50*zoomsize;");
			sb.append("document.getElementById('TEXT'+ 2).left = 50*zoomsize;");
			sb.append("}");
			sb.append("function scrollcenter(){");
			// Scrolls to the same offset as the bubble's first position, so the view starts at the
			// first entry.
			sb.append("window.scrollTo("+(Double.parseDouble(dataList.get(0).get("x"))-135)+","+(Double.parseDouble(dataList.get(0).get("y"))-paddingtop)+");");
			sb.append("}");
			sb.append("</SCRIPT>");
			
			for (int i = 0; i < dataList.size(); i++) {
				// The 46x66 pin is shifted by 22px and 56px so its tip falls on the point; for
				// x=300 and y=200, left is 80+300-22=358px and top is 120+200-56=264px.
				sb.append("<div id=\""+(i+1)+"\" onclick=\"setWin(this)\" style=\"top:"+(paddingtop+(Double.parseDouble(dataList.get(i).get("y"))-56))+"px;left:"+(paddingleft+(Double.parseDouble(dataList.get(i).get("x"))-22))+"px;position:absolute;\">");
				sb.append("<div style=\"position:relative;width:46px;height:66px;\" >");
				sb.append("<img id=\"IMG"+(i+1)+"\" width=\"46px\" height=\"66px\" src=\"file:///android_res/raw/icon_point.png\">");
				// One-digit labels start at 18px and two-digit labels at 12px, so both stay
				// roughly centred on the pin.
				if(i+1 < 10){
					sb.append("<font size=\"4\" color=\"white\" style=\"top:10px;left:18px;z-index:1;position:absolute;\">"+(i+1)+"</font>");
				}else{
					sb.append("<font size=\"4\" color=\"white\" style=\"top:10px;left:12px;z-index:1;position:absolute;\">"+(i+1)+"</font>");
				}
				
				sb.append("</div>");
				sb.append("</div>");
			}
			
			sb.append("</body>");
			sb.append("</html>");
			System.out.println(sb.toString());
			htmlStr = sb.toString();
			return htmlStr;
		}
		
		return htmlStr;
	}
	
	
}
