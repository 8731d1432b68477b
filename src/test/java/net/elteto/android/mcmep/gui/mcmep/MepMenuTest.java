package net.elteto.android.mcmep.gui.mcmep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import net.elteto.android.mcmep.AppTestCase;
import net.elteto.android.mcmep.McMepSettings;
import net.elteto.android.mcmep.R;

import org.junit.Test;

public class MepMenuTest extends AppTestCase {

    @Test
    public void startWithoutTokenShowsLogin() {
        MepMenu_ menu = start(MepMenu_.class, null);
        assertTrue(menu.isFinishing());
        startNext(menu, LoginActivity_.class);
    }

    @Test
    public void loginShowsTodaysEntry() {
        MepMenu_ menu = login("anna", "Sommer2024");
        assertEquals("09:00-17:30", text(menu, R.id.tv_main_menu_today));
        assertTrue(!McMepSettings.getAuthToken().isEmpty());
    }
}
