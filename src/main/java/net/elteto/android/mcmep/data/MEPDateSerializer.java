/*
 * Turns a Date into a JSON string with DateUtil's shared format, so outgoing dates use the same
 * text that MEPDateDeserializer parses back.
 */
package net.elteto.android.mcmep.data;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Date;

import net.elteto.android.mcmep.helper.DateUtil;

/**
 * Writes a date as the web service's "d.MM.yyyy" text.
 */
public class MEPDateSerializer extends JsonSerializer<Date> {

    @Override
    public void serialize(Date value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        gen.writeString(DateUtil.getMepDateFormat().format(value));
    }
}
