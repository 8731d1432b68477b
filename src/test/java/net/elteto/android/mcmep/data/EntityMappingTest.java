/*
 * Checks the JSON form of the data entities with a plain Jackson ObjectMapper. Dates are read and
 * written as day.month.year text with a two-digit month, and any other date form is refused. Short
 * service keys map onto readable getters and unknown keys are ignored. Post bodies are written
 * under the service's key names, and the local flag of a wish stays out of the JSON.
 */
package net.elteto.android.mcmep.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Calendar;
import java.util.GregorianCalendar;

import net.elteto.android.mcmep.data.entities.CoredataCheck;
import net.elteto.android.mcmep.data.entities.MepUser;
import net.elteto.android.mcmep.data.entities.ScheduleEntry;
import net.elteto.android.mcmep.data.entities.WishEntity;
import net.elteto.android.mcmep.data.entities.post.QrCodeProcessData;
import net.elteto.android.mcmep.data.entities.post.RegistrationData;

import org.junit.Test;

/**
 * The JSON that the web service contract rests on.
 */
public class EntityMappingTest {

    /**
     * No modules or settings are added, so every mapping checked here comes from the entity
     * classes themselves.
     */
    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void datesTravelAsDayMonthYear() throws Exception {
        // A one-digit day and a two-digit month both parse in the date text.
        ScheduleEntry entry = mapper.readValue("{\"date\":\"5.03.2027\",\"start\":\"08:00\",\"end\":\"16:00\",\"key\":\"K\"}", ScheduleEntry.class);
        assertEquals(new GregorianCalendar(2027, Calendar.MARCH, 5).getTime(), entry.getDate());
        // entry() joins start and end with a hyphen.
        assertEquals("08:00-16:00", entry.entry());

        // The arguments are day, month and year in that order: the date text pads the month to two
        // digits but not the day, and month is also written as its own number.
        JsonNode wish = mapper.valueToTree(new WishEntity(5, 3, 2027, "WUX", false));
        assertEquals("5.03.2027", wish.get("date").asText());
        assertEquals(3, wish.get("month").asInt());
    }

    @Test(expected = JsonMappingException.class)
    public void malformedDateIsRefused() throws Exception {
        // Year-first text with hyphens is refused with an exception, not read as some other date.
        mapper.readValue("{\"date\":\"2027-03-05\",\"key\":\"K\"}", ScheduleEntry.class);
    }

    @Test
    public void userAndCoreDataCheckReadShortKeys() throws Exception {
        // The unknown key added_later must be ignored rather than fail the read.
        MepUser user = mapper.readValue("{\"success\":true,\"emn\":17,\"stn\":2077,\"timetrackTerminal\":true,"
                + "\"auto_dpl\":true,\"migrateMD\":true,\"mgr\":1,\"added_later\":\"x\"}", MepUser.class);
        assertTrue(user.isSuccess());
        assertEquals(17, user.getEmplNr());
        assertEquals(2077, user.getStoreNr());
        assertTrue(user.isTimetrackTerminalAvailable() && user.isAutoDpl() && user.isMigrateMD());
        assertEquals(1, user.getMgr());

        // empl_exists is the only false key, so isUserForCoreDataPresent reads it.
        CoredataCheck check = mapper.readValue("{\"success\":true,\"st_empl_data\":true,\"empl_exists\":false,"
                + "\"empl_success\":true,\"empl_nr\":735,\"empl_name\":\"Dennis Wolf\",\"empl_email\":\"d@example.org\"}", CoredataCheck.class);
        assertTrue(check.isCoreDataAvailableForStore() && check.isCoreDataPresent());
        assertFalse(check.isUserForCoreDataPresent());
        assertEquals(735, check.getEmplNr());
        assertEquals("Dennis Wolf", check.getName());
        assertEquals("d@example.org", check.getEmail());
    }

    @Test
    public void postBodiesUseTheServiceKeys() throws Exception {
        // Compared as whole trees, so any extra, missing or renamed key fails; the arguments are
        // store, employee, email, user and password in that order.
        JsonNode registration = mapper.valueToTree(new RegistrationData(1042, 735, "d@example.org", "dennis", "geheim123"));
        assertEquals(mapper.readTree("{\"stn\":1042,\"emn\":735,\"email\":\"d@example.org\",\"user\":\"dennis\",\"auth\":\"geheim123\"}"),
                registration);

        JsonNode qr = mapper.valueToTree(new QrCodeProcessData("timetrack/1", "t1", 1042, 733, "session"));
        assertEquals(1042, qr.get("store_id").asInt());
        assertEquals(733, qr.get("employee_id").asInt());
        assertEquals("session", qr.get("access_token").asText());
        assertEquals("timetrack/1", qr.get("route").asText());
        // lang is not among the constructor arguments, so only its presence is checked.
        assertTrue(qr.has("lang"));

        // A body with only route and token must still read, the other fields being left unset.
        QrCodeProcessData scanned = mapper.readValue("{\"route\":\"timetrack/1\",\"token\":\"t1\"}", QrCodeProcessData.class);
        assertEquals("t1", scanned.getToken());
    }

    @Test
    public void localFlagOfWishIsNotSent() throws Exception {
        WishEntity local = new WishEntity(5, 3, 2027, "WUX", false);
        // Built with false as its last argument, the wish counts as not on the server.
        assertFalse(local.wishOnServer());
        String json = mapper.writeValueAsString(local);
        assertFalse(json.contains("local"));
        // The flag is not written, so the same wish read back from JSON counts as on the server.
        assertTrue(mapper.readValue(json, WishEntity.class).wishOnServer());
    }
}
