/*
 * Checks NetCode's three link lists against stubs/seed.json. The calls run in order: ads, friend
 * links, then apps. Each answer is matched to the seed's links entry at the same index in actions.
 * It is compared first by count, then by the title, url and imgpath of each entry in order.
 */
package com.garsator.huaren.data;

import static org.junit.Assert.assertEquals;

import com.garsator.huaren.stub.StubServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data layer's link lists (ads, friend links, apps), as a caller would use them. */
@RunWith(RobolectricTestRunner.class)
public class NetCodeLinksTest {

	@Test
	public void linkCallsReturnTheServersEntries() throws Exception {
		StubServer.start();
		NetCode net = new NetCode(RuntimeEnvironment.getApplication());
		String[] actions = { "adv", "link", "app" };
		List<List<HashMap<String, Object>>> answers = Arrays.asList(net.getBarCodeGGadv(), net.getBarCodeGGlink(), net.getBarCodeGGapp());
		// Read when the test runs, so the expectations follow whatever the seed file holds.
		JSONObject links = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), "UTF-8")).getJSONObject("links");
		for (int i = 0; i < actions.length; i++) {
			JSONArray expected = links.getJSONArray(actions[i]);
			List<HashMap<String, Object>> got = answers.get(i);
			assertEquals(expected.length(), got.size());
			for (int j = 0; j < got.size(); j++) {
				assertEquals(expected.getJSONObject(j).getString("title"), got.get(j).get("title"));
				assertEquals(expected.getJSONObject(j).getString("url"), got.get(j).get("url"));
				assertEquals(expected.getJSONObject(j).getString("imgpath"), got.get(j).get("imgpath"));
			}
		}
	}
}
