/*
 * Shows the own profile in the shared pager layout and sends the back key through the profile
 * fragment's static photo view first.
 */
package com.norrorix.frogs;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

/**
 * The own profile, the only page of its pager. Back first closes the large photo.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pager);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new ProfileActivityPagerAdapter(getSupportFragmentManager(), 1));
    }

    @Override
    public void onBackPressed() {
        // layoutMainImage is a static field read from FragmentProfileSelf, so the null check lets
        // back fall through to the default whenever it is unset.
        if (FragmentProfileSelf.layoutMainImage != null && FragmentProfileSelf.layoutMainImage.getVisibility() == View.VISIBLE) {
            FragmentProfileSelf.hideLayout();
        } else {
            super.onBackPressed();
        }
    }
}
