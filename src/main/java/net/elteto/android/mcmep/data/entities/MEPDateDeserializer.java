/*
 * Parses a JSON string into a Date with DateUtil's shared format, the reverse of
 * MEPDateSerializer.
 */
package net.elteto.android.mcmep.data.entities;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.util.Date;

import net.elteto.android.mcmep.helper.DateUtil;

/**
 * Reads the web service's "d.MM.yyyy" text into a date at local midnight.
 */
public class MEPDateDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
        String text = p.getValueAsString();
        try {
            return DateUtil.getMepDateFormat().parse(text);
        } catch (ParseException e) {
            // Text the format cannot parse goes to Jackson's handleWeirdStringValue, which throws
            // a format error unless a registered problem handler supplies a value.
            return (Date) ctxt.handleWeirdStringValue(Date.class, text, "expected d.MM.yyyy");
        }
    }
}
