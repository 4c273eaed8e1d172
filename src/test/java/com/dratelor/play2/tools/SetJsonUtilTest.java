/*
 * Builds a motion-detection set request with SetJsonUtil and checks its method, its channel, the
 * md parameters parsed from the given JSON text, the user name and its digest.
 */
package com.dratelor.play2.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetJsonUtilTest {

    @Test
    public void setRequestCarriesMethodParamAndDigest() throws Exception {
        // The arguments are channel 1, the md settings as JSON text, the user name and the
        // password.
        JSONObject request = new JSONObject(SetJsonUtil.mdetect_set_param(1, "{\"bEnable\":true,\"sensitivity\":60}", "admin", "123"));

        assertEquals("mdetect_set_param", request.getString("method"));
        JSONObject param = request.getJSONObject("param");
        assertEquals(1, param.getInt("channelid"));
        // The md text is embedded as a nested object, not as a string.
        assertTrue(param.getJSONObject("md").getBoolean("bEnable"));
        assertEquals(60, param.getJSONObject("md").getInt("sensitivity"));
        assertEquals("admin", request.getJSONObject("user").getString("name"));
        // md5("admin" + "mdetect_set_param" + "123")
        assertEquals("fb7937d1a9df2fe39af7a2e05bfdf299", request.getJSONObject("user").getString("digest"));
    }
}
