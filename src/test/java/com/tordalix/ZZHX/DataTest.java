/*
 * Exercises the data layer under Robolectric: the saved-route store, the readers of the bundled
 * config database, the air-travel tables, XML scene and spot files in the package folder, a
 * bytes-to-file helper and one web-service call. Tests that read shipped data first copy the asset
 * into the app's databases folder with installConfigDb, so every reader is built after that copy,
 * and the row counts asserted there are those of the asset. Readers that return a Cursor are
 * measured through count, which also closes it. The final test needs the inherited startServer
 * running, since its reply must carry the news text it checks.
 */
package com.tordalix.ZZHX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import com.tordalix.ZZHX.HightWay.db.CityTb;
import com.tordalix.ZZHX.HightWay.db.DrivingCommonTb;
import com.tordalix.ZZHX.HightWay.db.RescueInfoTb;
import com.tordalix.ZZHX.HightWay.db.RoadMapping;
import com.tordalix.ZZHX.HightWay.db.RoadVideoTb;
import com.tordalix.ZZHX.RealWay.db.MyRoadDs;
import com.tordalix.ZZHX.RealWay.db.RoadInfoDS;
import com.tordalix.ZZHX.RealWay.db.TrafficVideoDS;
import com.tordalix.ZZHX.airbean.PersonBean;
import com.tordalix.ZZHX.airdb.AirlineDb;
import com.tordalix.ZZHX.airdb.AirportDb;
import com.tordalix.ZZHX.airdb.CitysDb;
import com.tordalix.ZZHX.airdb.PersonDb;
import com.tordalix.ZZHX.bean.SceneBean;
import com.tordalix.ZZHX.bean.SpotsBean;
import com.tordalix.ZZHX.webservice.WebServiceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class DataTest extends AppTestCase {

	/**
	 * Returns the Robolectric application, which every reader and writer below takes as its
	 * Context.
	 */
	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** config.db as LoadActivity installs it. */
	private static void installConfigDb() throws Exception {
		// Files.copy fails when the parent folder is absent, so it is created first; without
		// REPLACE_EXISTING the copy also fails if config.db is already there, so each test calls
		// this once.
		File db = new File(APP_DATA, "databases/config.db");
		db.getParentFile().mkdirs();
		InputStream in = app().getAssets().open("myconfig.db");
		Files.copy(in, db.toPath());
		in.close();
	}

	/**
	 * Reads the row count, then closes the cursor, so a query can be passed inline without leaving
	 * it open; the cursor cannot be used afterwards.
	 */
	private static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	/**
	 * Two routes are inserted and the later one comes back first, so the first row's _ID belongs
	 * to the evening entry that is then renamed and deleted.
	 */
	@Test
	public void myRoadsAreStoredNewestFirstUpdatedAndDeleted() {
		MyRoadDs ds = new MyRoadDs(app());
		ds.insertMyRoad("早班", "A", "1", "2", "B", "3", "4", "0700", "0800", "2");
		ds.insertMyRoad("晚班", "B", "3", "4", "A", "1", "2", "1800", "1900", "2");
		Cursor cursor = ds.queryMyRoad();
		cursor.moveToFirst();
		assertEquals("晚班", cursor.getString(cursor.getColumnIndex("Name")));
		// The key is read as a String because updateMyRoad and deleteMyRoad take it in that form.
		String id = cursor.getString(cursor.getColumnIndex("_ID"));
		cursor.close();
		ds.updateMyRoad(id, "夜班", "B", "3", "4", "A", "1", "2", "2200", "2300", "2");
		cursor = ds.queryMyRoad();
		cursor.moveToFirst();
		assertEquals("夜班", cursor.getString(cursor.getColumnIndex("Name")));
		cursor.close();
		ds.deleteMyRoad(id);
		// Two inserted minus one deleted leaves 1, showing the delete removed only the chosen row.
		assertEquals(1, count(ds.queryMyRoad()));
		ds.close();
	}

	@Test
	public void configReadersQueryTheShippedDatabase() throws Exception {
		installConfigDb();
		assertEquals(3, count(new CityTb(app()).selectCity()));
		assertEquals(1, count(new DrivingCommonTb(app()).selectDrivingCommon("雨天")));
		// An empty keyword returns all 3 rows while a real keyword returns 1, so an empty filter
		// acts as no filter.
		assertEquals(3, count(new DrivingCommonTb(app()).selectDrivingCommon("")));
		assertEquals(1, count(new RescueInfoTb(app()).selectDrivingCommon("龙海")));
		assertEquals(2, count(new RoadVideoTb(app()).selectRoadVideoTb()));
		assertEquals(2, count(new TrafficVideoDS(app()).queryVideo()));

		RoadMapping roads = new RoadMapping(app());
		// A single space as key returns every mapping, ordered so index 0 is G15 and index 2 is
		// S30.
		List<Map<String, String>> all = roads.getRoadMappingBykey(" ");
		assertEquals("G15", all.get(0).get("RoadPic"));
		assertEquals("S30", all.get(2).get("RoadPic"));
		assertEquals(1, roads.getRoadMappingBykey("漳龙").size());
		List<Map<String, String>> between = roads.getRoadMappingByStartAndEndCity("漳州", "厦门");
		assertEquals(2, between.size());
		assertEquals("厦成高速", between.get(1).get("RoadName"));
		// An unknown end city or an empty start city gives an empty list rather than null.
		assertEquals(0, roads.getRoadMappingByStartAndEndCity("漳州", "北京").size());
		assertEquals(0, roads.getRoadMappingByStartAndEndCity("", "厦门").size());

		RoadInfoDS info = new RoadInfoDS(app());
		assertEquals(2, count(info.queryRoadByArea("350602")));
		// A space as area code leaves only the title filter, giving 2 rows; a specific area code
		// narrows the same title to 0.
		assertEquals(2, count(info.queryRoadByTitle("胜利路", " ")));
		assertEquals(0, count(info.queryRoadByTitle("胜利路", "350603")));
	}

	@Test
	public void airTablesReplaceByKeyAndReportMisses() throws Exception {
		installConfigDb();
		AirlineDb airlines = new AirlineDb(app());
		assertEquals("厦门航空", airlines.queryByid("MF").get("AirLineName"));
		// The row is read back as a map and inserted again with one field changed; the next lookup
		// must show the new short name, so insert overwrote the existing MF row.
		HashMap<String, String> airline = airlines.queryByid("MF");
		airline.put("ShortName", "厦航新");
		airlines.insert(airline);
		assertEquals("厦航新", airlines.queryByid("MF").get("ShortName"));
		assertNull(airlines.queryByid("ZZ"));

		AirportDb airports = new AirportDb(app());
		HashMap<String, String> port = new HashMap<String, String>();
		port.put("AirPort", "XMN");
		port.put("AirPortName", "高崎国际机场");
		airports.insert(port);
		// Re-inserting the row just read must not fail, and the name reads the same afterwards.
		airports.insert(airports.queryByid("XMN"));
		assertEquals("高崎国际机场", airports.queryByid("XMN").get("AirPortName"));
		assertNull(airports.queryByid("PEK"));

		CitysDb citys = new CitysDb(app());
		HashMap<String, String> city = new HashMap<String, String>();
		city.put("name", "厦门");
		city.put("code", "XMN");
		citys.insert(city);
		// Same name with a new code: the name lookup still yields one row and the new code finds
		// it, so the name acts as the key.
		city.put("code", "XMN2");
		citys.insert(city);
		assertEquals(1, citys.queryByid("厦门").size());
		assertEquals("厦门", citys.queryByCode("XMN2").get("name"));
		assertNull(citys.queryByid("北京"));
		// A null code yields an empty result, whereas an unknown name yields null.
		assertTrue(citys.queryByCode(null).isEmpty());

		PersonDb persons = new PersonDb(app());
		PersonBean person = new PersonBean();
		person.setName("张三");
		person.setCodeNum("1");
		persons.insert(person);
		// The same bean is reinserted with a new number; the name lookup returns a single entry
		// holding "2", and an empty name matches that one stored person.
		person.setCodeNum("2");
		persons.insert(person);
		assertEquals("2", persons.queryByid("张三").get(0).getCodeNum());
		assertEquals(1, persons.queryByid("").size());
		assertTrue(persons.queryByid("李四").isEmpty());
	}

	@Test
	public void sceneAndSpotsAreReadFromThePackageFolder() throws Exception {
		SysApplication sys = (SysApplication) app();
		// The files are written where SceneBean and SpotsBean read them, so parsing sees exactly
		// this text.
		write(new File(sys.getPackageFileDir(), "Scene.xml"), "<scene><id>1</id><name>南山寺</name>"
				+ "<pics><pic>a.jpg</pic><pic>b.jpg</pic></pics></scene>");
		// Only the first spot has a lat and the second has an empty pics element, so the parser
		// must accept absent and empty children.
		write(new File(sys.getPackageFileDir(), "Spots.xml"), "<spots><mapreference>m.png</mapreference><items>"
				+ "<spot><id>1</id><name>大殿</name><lat>24.5</lat><pics><pic>c.jpg</pic></pics></spot>"
				+ "<spot><id>2</id><name>钟楼</name><pics></pics></spot></items></spots>");
		SceneBean scene = SceneBean.getSceneBean(sys);
		assertEquals("南山寺", scene.getName());
		assertEquals(2, scene.getPicsList().size());
		SpotsBean spots = SpotsBean.getSpotsBean(sys);
		assertEquals("m.png", spots.getMapreference());
		assertEquals(2, spots.getListSpots().size());
		assertEquals("钟楼", spots.getListSpots().get(1).getName());
		assertEquals("c.jpg", spots.getListSpots().get(0).getPics().get(0));

		// With a spot holding only an id, getListSpots returns null, so the list is dropped rather
		// than partly filled.
		write(new File(sys.getPackageFileDir(), "Spots.xml"), "<spots><mapreference>m.png</mapreference><items>"
				+ "<spot><id>1</id></spot></items></spots>");
		assertNull(SpotsBean.getSpotsBean(sys).getListSpots());
	}

	/**
	 * Encodes as UTF-8 so the Chinese names parse back unchanged; FileOutputStream truncates any
	 * existing file first.
	 */
	private static void write(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	@Test
	public void getFileFromBytesWritesOverTheWholeFile() throws Exception {
		// The file starts with 24 bytes and receives 3; reading back exactly "new" shows the
		// helper truncates rather than overwriting only the start, and it returns a File with the
		// same path.
		File file = File.createTempFile("bytes", ".bin");
		write(file, "a longer earlier content");
		assertEquals(file.getPath(), LoadActivity.getFileFromBytes("new".getBytes("UTF-8"), file.getPath()).getPath());
		assertEquals("new", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		file.delete();
	}

	@Test
	public void airRequestsReachTheReplacementThroughTheirSetting() throws Exception {
		startServer();
		// A bare built Activity is enough Context; the request goes to the server started by
		// startServer and its raw reply comes back as a String.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String reply = WebServiceUtil.webServiceRequestTemplateAir(activity, "QuiryTrafficNewsList",
				new HashMap<String, String>(), "");
		assertTrue(reply.contains("胜利路今晚施工"));
	}
}
