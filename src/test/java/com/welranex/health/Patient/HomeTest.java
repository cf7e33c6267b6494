/*
 * Checks the patient Home tab. The balance text shows the signup gift, a three-page banner opens
 * an article screen with a news URL, and the news list grows from 11 to 16 items on a pull-up.
 * Each check awaits its data, since the lists fill after network calls.
 */
package com.welranex.health.Patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welranex.health.Activity.ArticleDetailActivity;
import com.welranex.health.Activity.MainActivity;
import com.welranex.health.R;

import org.junit.Test;

public class HomeTest extends PatientCase {

    @Test
    public void homeShowsBannerBalanceAndPagesOfNews() {
        MainActivity home = home(0);
        TextView balance = home.findViewById(R.id.ecgsprice_tips);
        // The 100.00 balance comes from the signup gift alone, because this patient has no charges
        // yet.
        await(() -> balance.getText().toString().equals("余额：100.00元"));
        // The banner's ViewPager is the first child of convenientBanner; its adapter is awaited
        // because it is set only after the banner data loads.
        ViewPager banner = (ViewPager) ((ViewGroup) home.findViewById(R.id.convenientBanner)).getChildAt(0);
        await(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
        banner.getChildAt(0).performClick();
        assertTrue(next(ArticleDetailActivity.class).getIntent().getStringExtra("url").endsWith("/files/news/1.html"));
        RecyclerView news = home.findViewById(R.id.recycler_view);
        // The first load shows 11 items; the pull-up below adds 5 more, for 16.
        await(() -> news.getAdapter().getItemCount() == 11);
        news.scrollBy(0, 100000);
        assertEquals("春季过敏性皮炎的防护", lastTitle(news));
        pullUp(home.findViewById(R.id.refreshLayout));
        await(() -> news.getAdapter().getItemCount() == 16);
        news.scrollBy(0, 100000);
        assertEquals("夏季防暑与心血管保护", lastTitle(news));
    }

    /**
     * Title of the last attached child, which is the bottom row only after the list has been
     * scrolled to its end.
     */
    static String lastTitle(RecyclerView list) {
        return ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.article_title_textview)).getText().toString();
    }
}
