/*
 * Checks JsonUtil on a plain bean in both directions, on a generic list read through a Gson
 * TypeToken, and that bad input comes back as null.
 */
package sdk.base.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class JsonUtilTest {

    static class Item {
        String name;
        long price;
    }

    @Test
    public void beanRoundTrip() {
        Item item = new Item();
        item.name = "gold";
        item.price = 600;
        String json = JsonUtil.toJson(item);
        // Keys follow the fields' declared order, and the long prints without a decimal point.
        assertEquals("{\"name\":\"gold\",\"price\":600}", json);
        Item back = JsonUtil.fromJson(json, Item.class);
        assertEquals("gold", back.name);
        assertEquals(600, back.price);
    }

    @Test
    public void genericTypeAndMalformedInput() {
        List<Integer> list = JsonUtil.fromJson("[1,2,3]", new TypeToken<List<Integer>>() {}.getType());
        assertEquals(Arrays.asList(1, 2, 3), list);
        // A value of the wrong type and a cut-off array both give null instead of an exception.
        assertNull(JsonUtil.fromJson("{\"price\":\"not a number\"}", Item.class));
        assertNull(JsonUtil.fromJson("[1,2", Item.class));
    }
}
