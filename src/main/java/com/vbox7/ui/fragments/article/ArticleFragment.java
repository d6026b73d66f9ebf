/*
 * Hosts an article screen in the single-fragment-with-ads layout. On init it creates one
 * ArticleRecyclerFragment from this fragment's own arguments, so the article_md5 value passes
 * through unchanged, and it shows a back button with no logo or title.
 */
package main.java.com.vbox7.ui.fragments.article;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.vbox7.R;

import main.java.com.vbox7.ui.activities.BaseDrawerActivity;
import main.java.com.vbox7.ui.fragments.ToolbarFragment;

public class ArticleFragment extends ToolbarFragment {
    public static final String ARTICLE_MD5 = "article_md5";
    private Fragment fragment;

    @Override
    protected void init(final View view) {
        super.init(view);
        // The null check stops a recreated view from adding a second child. When a child already
        // exists on a fresh instance, fragment is not set here, so getFragment can return null.
        if (getContentFragment() == null) {
            String name = ArticleRecyclerFragment.class.getCanonicalName();
            fragment = Fragment.instantiate(context, name, getArguments());
            addContentFragment(fragment);
        }
    }

    @Override
    public void populateToolbar(Toolbar toolbar, Context context) {
        BaseDrawerActivity baseContext = (BaseDrawerActivity) context;
        baseContext.hideActionBarLogoAndTitle();
        baseContext.initBackToolbarButton();
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.singlefragment_withads;
    }
}
