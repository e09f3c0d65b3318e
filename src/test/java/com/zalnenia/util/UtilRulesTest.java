/*
 * Pins small utility rules with fixed inputs: image variant choice by size, query normalising,
 * duration formatting, operator-code splitting and file extensions.
 */
package com.zalnenia.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {
    private static JSONObject variant(String url, int w, int h) throws Exception {
        return new JSONObject().put("url", url).put("width", w).put("height", h);
    }

    @Test
    public void picksTheSmallestImageVariantThatCoversTheTargetElseTheLargest() throws Exception {
        // The null entry must be skipped. Only m (300×200) and l (800×600) reach 250, so the
        // smaller m wins. Nothing reaches 2000, so the largest, l, is taken. Every variant reaches
        // 0, so s is chosen as the smallest.
        java.util.List<JSONObject> images = Arrays.asList(variant("l", 800, 600), null, variant("s", 100, 80), variant("m", 300, 200));
        assertEquals("m", ImageLoader.pick(images, 250).uri);
        assertEquals("l", ImageLoader.pick(images, 2000).uri);
        assertEquals("s", ImageLoader.pick(images, 0).uri);
    }

    @Test
    public void formatsQueriesDurationsAndOperatorCodes() {
        assertEquals("jose maria", QueryNormalizer.normalize("  José   MARÍA "));
        assertEquals("4:05", Toaster.formatDuration(245));
        assertEquals("1:00:09", Toaster.formatDuration(3609));
        // Six digits split after the first three; two digits give an empty string.
        assertEquals("310:260", TelephonyUtils.split("310260"));
        assertEquals("", TelephonyUtils.split("31"));
        assertEquals("png", FileUtils.getExtension("/a.b/c.png"));
        assertEquals("", FileUtils.getExtension("/a.b/c"));
    }
}
