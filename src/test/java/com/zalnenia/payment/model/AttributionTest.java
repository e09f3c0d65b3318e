package com.zalnenia.payment.model;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    @Test
    public void nullsFallBackAndIdentifierListsStayAligned() throws Exception {
        JSONObject json = new JSONObject("{\"url\":null,\"identifiers\":["
                + "{\"type\":\"isbn\",\"name\":\"123\"}, null, {\"name\":null}, {\"type\":\"ean\"}]}");

        Attribution attribution = new Attribution().fromJson(json);

        assertEquals("", attribution.url);
        assertEquals(Arrays.asList("isbn", "", "ean"), attribution.identifierTypes);
        assertEquals(Arrays.asList("123", "", ""), attribution.identifierNames);
    }
}
