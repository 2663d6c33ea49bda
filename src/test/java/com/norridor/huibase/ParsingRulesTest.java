package com.norridor.huibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.text.SpannedString;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norridor.huibase.BaseAction.RequestParamsModel;
import com.norridor.huibase.BaseAction.StatusMessage;
import com.norridor.huibase.BaseAsyncManager.HttpException;
import com.norridor.huibase.Utils.JsonMananger;
import com.norridor.huibase.Utils.MoneyInputFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rules the screens rest on: the request parameters become one JSON object, replies parse by
 * field name (empty gives null, malformed throws), and the money filter's input rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParsingRulesTest {

    @Test
    public void requestParamsBecomeOneJsonObject() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("F_UserId", "7");
        params.put("PageIndex", "1");
        String json = RequestParamsModel.commonRequestParamsToJson(params);

        Map<String, String> back = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() { }.getType());
        assertEquals(params, back);
    }

    @Test
    public void jsonToBeanParsesByFieldNameAndHandlesEmptyAndMalformedInput() throws HttpException {
        StatusMessage message = JsonMananger.jsonToBean("{\"status\":2,\"message\":\"余额不足\"}", StatusMessage.class);
        assertEquals(2, message.getStatus());
        assertEquals("余额不足", message.getMessage());

        assertNull(JsonMananger.jsonToBean(null, StatusMessage.class));
        assertNull(JsonMananger.jsonToBean("", StatusMessage.class));
        try {
            JsonMananger.jsonToBean("{\"status\":", StatusMessage.class);
            fail("malformed JSON must throw HttpException");
        } catch (HttpException expected) {
            // expected
        }
    }

    @Test
    public void moneyFilterKeepsTwoDecimalsAndTheMaximum() {
        MoneyInputFilter filter = new MoneyInputFilter();
        filter.setDecimalLength(2);
        filter.setMaxValue(1e4);

        assertNull(type(filter, "12.3", "4"));
        assertEquals("", type(filter, "12.34", "5"));
        assertEquals("", type(filter, "12.3", "."));
        assertEquals("", type(filter, "", "."));
        assertEquals("", type(filter, "0", "1"));
        assertNull(type(filter, "1000", "0"));
        assertEquals("", type(filter, "10000", "1"));
    }

    /** Types text at the end of what the field holds; null = accepted, "" = rejected. */
    private static CharSequence type(MoneyInputFilter filter, String current, String typed) {
        return filter.filter(typed, 0, typed.length(), new SpannedString(current), current.length(), current.length());
    }
}
