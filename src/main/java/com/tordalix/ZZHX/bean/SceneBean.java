/*
 * Holds one scene's id, name, description, audio file name, map and picture list, filled from
 * Scene.xml in the application's package file directory. getSceneBean parses that file with dom4j
 * and copies the text of the root's child elements into a new bean. Failures are printed and
 * swallowed, so the caller always gets a bean, though some fields may be left null.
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

public class SceneBean {
private String id;
private String name;
private String description;
private String mp3;
private List<String> picsList;
private String map;

public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getDescription() {
	return description;
}
public void setDescription(String description) {
	this.description = description;
}
public String getMp3() {
	return mp3;
}
public void setMp3(String mp3) {
	this.mp3 = mp3;
}
public List<String> getPicsList() {
	return picsList;
}
public void setPicsList(List<String> picsList) {
	this.picsList = picsList;
}
public String getMap() {
	return map;
}
public void setMap(String map) {
	this.map = map;
}
/**
 * 获取本地Scene.xml数据，并赋值到SceneBean中
 */
public static SceneBean getSceneBean(SysApplication sysApplication){
	SceneBean bean = new SceneBean();
	SAXReader sr = new SAXReader();
	// external entities resolve to empty content
	sr.setEntityResolver(new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			return new InputSource(new StringReader(""));
		}
	});
	// The path is the package file directory plus Scene.xml. If the file is absent,
	// FileInputStream throws and the returned bean has every field null.
	File fileSceneXML = new File(sysApplication.getPackageFileDir()+File.separator+ "Scene.xml");
	try {
		InputStreamReader reader = new InputStreamReader(
				new FileInputStream(fileSceneXML), "utf-8");
		Document doc = sr.read(reader);
		reader.close();

		Element root = doc.getRootElement();
		
		// elementText yields null for a missing child, so an absent tag leaves its field null
		// instead of failing.
		bean.setId(root.elementText("id"));
		bean.setName(root.elementText("name"));
		bean.setDescription(root.elementText("description"));
		bean.setMp3(root.elementText("mp3"));
		bean.setMap(root.elementText("map"));
		List<String> pics =new ArrayList<String>();
		// A missing pics element throws here. The catch then returns the bean with id, name,
		// description, mp3 and map already set, but picsList still null.
		Iterator<?> iter = root.element("pics").elementIterator("pic");
		while (iter.hasNext()) {
			Element element = (Element) iter.next();
			if (element == null) {
				continue;
			}
			pics.add(element.getText()); 
		}
		bean.setPicsList(pics);
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	return bean;
}

}
