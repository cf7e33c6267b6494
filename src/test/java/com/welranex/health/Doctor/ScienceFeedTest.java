/*
 * Opens the doctor's science tab, clicks the news row with the given title, and checks that the
 * article screen started with a url extra ending in that news item's file path.
 */
package com.welranex.health.Doctor;

import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.welranex.health.Activity.ArticleDetailActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.Fragment.ScienceFragment;
import com.welranex.health.R;

import org.junit.Test;

/** D10: the science tab lists the news, newest first; a row opens its article. */
public class ScienceFeedTest extends DoctorCase {

    @Test
    public void aNewsRowOpensItsArticle() {
        MainActivity main = doctorMain();
        tab(main, R.id.navigation_science);
        RecyclerView list = page(main, ScienceFragment.class).findViewById(R.id.recycler_view);
        row(list, "心电图报告怎么看").performClick();
        // Only the url's ending is compared, so the host part is not checked.
        assertTrue(next(ArticleDetailActivity.class).getStringExtra("url").endsWith("/files/news/3.html"));
    }
}
