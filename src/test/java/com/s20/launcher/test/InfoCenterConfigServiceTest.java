/*
 * Checks that the information-center config service saves the server config and caches its content
 * image depending on the version the caller passes. The service is started with
 * ACTION_GET_INFORMATION_CONFIG and the version as an int extra. The test then reads the config
 * file and image cache from the paths the service class reports.
 */
package com.s20.launcher.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.s20.launcher.update.InfoCenterConfigService;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class InfoCenterConfigServiceTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    private void fetch(int version) throws Exception {
        Starter.start("com.s20.launcher.update.InfoCenterConfigService",
                "com.s20.launcher.ACTION_GET_INFORMATION_CONFIG", null, "extra_information_version:int=" + version);
    }

    @Test
    public void savesANewerConfigAndItsImageOnly() throws Exception {
        File config = new File(InfoCenterConfigService.getConfigFilePath());
        // Passing 4 leaves no config file. Passing 3, equal to the served message_version, saves
        // it.
        fetch(4);
        assertFalse(config.exists());

        fetch(3);
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(config.toPath()), "UTF-8"));
        assertEquals(3, saved.getInt("message_version"));
        assertEquals(stub.server.base() + "/kklauncher/message_notify/content_image.png", saved.getString("content_image"));
        // A non-empty file at the icon cache path shows the image was downloaded along with the
        // config.
        assertTrue(new File(InfoCenterConfigService.getIconCachePath()).length() > 0);
    }

    @Test
    public void anEmptyOrOlderCachedImageIsFetchedAgain() throws Exception {
        File image = new File(InfoCenterConfigService.getIconCachePath());
        image.getParentFile().mkdirs();
        // An empty file already at the cache path must not count as cached, so the fetch fills it.
        image.createNewFile();
        fetch(3);
        byte[] fetched = Files.readAllBytes(image.toPath());
        assertTrue(fetched.length > 0);
        assertNotNull(InfoCenterConfigService.loadContentImage(stub.server.base() + "/none.png"));

        // Overwriting the cache with a single byte must not block a refetch. The next fetch
        // restores exactly the bytes downloaded before.
        Files.write(image.toPath(), new byte[]{1});
        fetch(3);
        assertArrayEquals(fetched, Files.readAllBytes(image.toPath()));
    }
}
