/*
 * Tests the news pager opened from the menu. Once loaded, it holds three promotion pages, each
 * showing its image, and the progress view is hidden. With the server stopped, the screen shows
 * the network error and leaves no progress showing.
 */
package net.elteto.android.mcmep.gui.mcmep;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import net.elteto.android.mcmep.AppTestCase;
import net.elteto.android.mcmep.R;

import org.junit.Test;

public class NewsActivityTest extends AppTestCase {

    /**
     * True only when the pager has at least one child and every attached child's promo image has a
     * drawable; an empty pager counts as not ready, so the wait cannot pass before pages are
     * attached.
     */
    private static boolean shownPagesHaveImages(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (((ImageView) pager.getChildAt(i).findViewById(R.id.iv_promo)).getDrawable() == null) {
                return false;
            }
        }
        return pager.getChildCount() > 0;
    }

    @Test
    public void pagerShowsOnePagePerPromotionWithItsImage() {
        MepMenu_ menu = login("anna", "Sommer2024");
        menu.findViewById(R.id.button_menu_news).performClick();
        NewsActivity_ news = startNext(menu, NewsActivity_.class);
        ViewPager pager = news.findViewById(R.id.news_pager);
        waitFor(() -> pager.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.news_progress).getVisibility());
        // ViewPager attaches only pages near the current item, so each page is made current in
        // turn and its attached pages are awaited until their images load.
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page, false);
            waitFor(() -> shownPagesHaveImages(pager));
        }
    }

    @Test
    public void failedLoadShowsTheNetworkError() {
        MepMenu_ menu = login("anna", "Sommer2024");
        menu.findViewById(R.id.button_menu_news).performClick();
        server.stop();
        NewsActivity_ news = startNext(menu, NewsActivity_.class);
        waitForDialog(news.getString(R.string.common_error_network_msg));
        assertEquals(View.GONE, news.findViewById(R.id.news_progress).getVisibility());
        assertNoProgressShowing();
    }
}
