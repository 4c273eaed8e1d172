/*
 * Checks how DeviceSettingsUtil rewrites device addresses from a broadcast answer and keeps a
 * per-device helper map, working on Device objects built by device(). Each test passes a list to
 * the static util methods, then asserts on the changed devices or on the map the util returns. The
 * helper map persists between calls, and the second test depends on that: a second
 * setHelperToDeviceList call updates the result of the first. The camera list for helpers comes
 * from the jni.cameras system property, which is set before the helper calls and cleared at the
 * end.
 */
package com.dratelor.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dratelor.bean.Device;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsUtilTest {

    /**
     * Every device gets the credentials admin and 1, which match the A100 entry the helper test
     * puts in jni.cameras.
     */
    private static Device device(String guid, int linkMode, String ip, boolean online) {
        Device d = new Device();
        d.guid = guid;
        d.setLinkMode(linkMode);
        d.setIp(ip);
        d.setOnline(online);
        d.setUser("admin");
        d.setPwd("1");
        return d;
    }

    @Test
    public void broadcastOfOctDevicesRenewsOnlyTheirIps() {
        Device octGone = device("A123456789", 0, "10.0.0.1", true);
        Device octFound = device("B123456789", 0, "10.0.0.2", true);
        Device fixedLink = device("C123456789", 1, "10.0.0.3", true);
        Device oldProtocol = device("D1234", 0, "10.0.0.4", true);
        HashMap<String, String> ips = new HashMap<>();
        ips.put("B123456789", "192.168.1.9:9101");
        ips.put("C123456789", "192.168.1.10:9101");

        // The map is keyed by guid, and each value is "host:port". A broadcast result is passed
        // with true, and the list mixes 10-character guids, a fixed link mode and a 5-character
        // guid.
        DeviceSettingsUtil.setIpToList(Arrays.asList(octGone, octFound, fixedLink, oldProtocol), ips, true);

        // A link-mode-0 device with a 10-character guid that is missing from the map has its
        // address cleared to "".
        assertEquals("", octGone.getIp());
        assertEquals("192.168.1.9", octFound.getIp());
        assertEquals(9101, octFound.getPort());
        // Link mode 1 keeps its old address, even though the map holds an entry for it.
        assertEquals("10.0.0.3", fixedLink.getIp());
        // The 5-character guid keeps its address, even with link mode 0.
        assertEquals("10.0.0.4", oldProtocol.getIp());

        // deleteAllIp clears only the link-mode-0 device and leaves the fixed link's address as it
        // was.
        DeviceSettingsUtil.deleteAllIp(Arrays.asList(octFound, fixedLink));
        assertEquals("", octFound.getIp());
        assertEquals("10.0.0.3", fixedLink.getIp());
    }

    @Test
    public void helpersFollowTheDevicesOnlineStateAndTheCameraAnswer() {
        // Only A100 is listed here, with user admin and password 1, so it is the only device that
        // can answer.
        System.setProperty("jni.cameras", "A100:admin:1");
        Device reachable = device("A100", 0, "", true);
        Device unreachable = device("B200", 0, "", true);
        Device groupF = device("F300", 0, "", true);
        Device offline = device("C400", 0, "", false);
        List<Device> list = Arrays.asList(reachable, unreachable, groupF, offline);

        DeviceSettingsUtil.setHelperToDeviceList(list);
        Map<String, Boolean> helpers = DeviceSettingsUtil.getEnableHelperArray();
        // Only the two online devices whose guids do not start with F get an entry: A100 is true
        // and B200 is false. F300 and the offline C400 get none.
        assertEquals(2, helpers.size());
        assertTrue(helpers.get("A100"));
        assertEquals(false, helpers.get("B200"));
        // The lookup ignores case, so "a100" finds the A100 entry.
        assertTrue(DeviceSettingsUtil.hasEnableHelper("a100"));

        // Offline with a helper that never took: the helper is removed.
        unreachable.setOnline(false);
        DeviceSettingsUtil.setHelperToDeviceList(list);
        // B200's false entry is dropped, and A100's entry is kept.
        assertEquals(1, DeviceSettingsUtil.getEnableHelperArray().size());
        System.clearProperty("jni.cameras");
    }
}
