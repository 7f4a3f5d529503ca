/*
 * Loads a map reference and a list of tour spots from Spots.xml in the package file directory into
 * a SpotsBean. The root's mapreference text is read first. Then each spot under items becomes a
 * SpotBean, filled from its child element texts and its pics list. Any exception is printed and
 * the partly filled bean is returned.
 */
package com.tordalix.ZZHX.bean;

import com.tordalix.ZZHX.SysApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class SpotsBean {
	private String mapreference;
	private List<SpotBean> listSpots;
	public String getMapreference() {
		return mapreference;
	}

	public void setMapreference(String mapreference) {
		this.mapreference = mapreference;
	}

	public List<SpotBean> getListSpots() {
		return listSpots;
	}

	public void setListSpots(List<SpotBean> listSpots) {
		this.listSpots = listSpots;
	}

	/**
	 * 获取本地Spots.xml数据，并赋值到SpotsBean中
	 */
	public static SpotsBean getSpotsBean(SysApplication sysApplication) {
		SpotsBean bean = new SpotsBean();
		SAXReader sr = new SAXReader();
		// external entities resolve to empty content
		sr.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		// If Spots.xml does not exist, opening it throws before anything is read, and both
		// mapreference and listSpots stay null.
		File fileSpotsXML = new File(sysApplication.getPackageFileDir()+File.separator+"Spots.xml");
		try {
			InputStreamReader reader = new InputStreamReader(
					new FileInputStream(fileSpotsXML), "utf-8");
			Document doc = sr.read(reader);
			reader.close();
			Element root = doc.getRootElement();
			bean.setMapreference(root.elementText("mapreference"));
			// If items is missing, the next line throws. listSpots then stays null while
			// mapreference is already set.
			Element items = root.element("items");
			List<SpotBean> listSpots =new ArrayList<SpotBean>();
			Iterator<?> iterator = items.elementIterator("spot");
			while (iterator.hasNext()) {
				Element element = (Element) iterator.next();
				if (element == null) {
					continue;
				}
				SpotBean beanSpot = new SpotBean();
				beanSpot.setId(element.elementText("id"));
				beanSpot.setName(element.elementText("name"));
				beanSpot.setDescription(element.elementText("description"));
				beanSpot.setIntro(element.elementText("intro"));
				beanSpot.setMp3(element.elementText("mp3"));
				beanSpot.setLat(element.elementText("lat"));
				beanSpot.setLng(element.elementText("lng"));
				beanSpot.setMapx(element.elementText("mapx"));
				beanSpot.setMapy(element.elementText("mapy"));
				List<String> pics =new ArrayList<String>();
				// Every spot needs a pics element. If, say, the third spot lacks one, the
				// exception abandons the whole list, so getListSpots returns null even though two
				// spots were parsed.
				Element press = element.element("pics");
				Iterator<?> iter = press.elementIterator("pic");
				while (iter.hasNext()) {
					Element picElement = (Element) iter.next();
					if (picElement == null) {
						continue;
					}
					pics.add(picElement.getText());
				}
				beanSpot.setPics(pics);
				listSpots.add(beanSpot);
			}
			// The list is attached only after every spot parses, so callers see either all spots
			// or none.
			bean.setListSpots(listSpots);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bean;
	}
}
