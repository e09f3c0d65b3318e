/*
 * Tests JSON parsing in the payment model: Attribution.fromJson turns JSON nulls into empty
 * strings and keeps its two identifier lists the same length. StoreItem objects parsed from the
 * same JSON are equal and have the same hash, and a change inside the nested attribution makes
 * them unequal.
 */
package com.zalnenia.payment.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {

    @Test
    public void nullsFallBackAndIdentifierListsStayAligned() throws Exception {
        // Four identifier entries: a full one, a null entry, one with a null name and no type, and
        // one with only a type.
        JSONObject json = new JSONObject("{\"url\":null,\"identifiers\":["
                + "{\"type\":\"isbn\",\"name\":\"123\"}, null, {\"name\":null}, {\"type\":\"ean\"}]}");

        Attribution attribution = new Attribution().fromJson(json);

        assertEquals("", attribution.url);
        // Three entries result, so the null element is dropped. Index 1, from {"name":null}, gets
        // "" in both lists; index 2 gets "ean" and a name of "".
        assertEquals(Arrays.asList("isbn", "", "ean"), attribution.identifierTypes);
        assertEquals(Arrays.asList("123", "", ""), attribution.identifierNames);
    }

    @Test
    public void storeItemsParsedFromTheSameJsonAreEqual() throws Exception {
        String json = "{\"id\":\"7\",\"vendor\":{\"name\":\"Acme\"},"
                + "\"attribution\":{\"url\":\"https://a.example\",\"identifiers\":[{\"type\":\"isbn\",\"name\":\"1\"}]}}";

        StoreItem first = new StoreItem().fromJson(new JSONObject(json));
        StoreItem second = new StoreItem().fromJson(new JSONObject(json));

        assertEquals(first, second);
        assertEquals(first.hashCode(), second.hashCode());
        // Changing only the identifier type inside the attribution breaks equality, so equals
        // looks at nested values.
        assertNotEquals(first, new StoreItem().fromJson(new JSONObject(json.replace("isbn", "ean"))));
    }
}
