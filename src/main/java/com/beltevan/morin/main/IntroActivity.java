/*
 * Activity that overrides both base-class setup hooks with empty bodies.
 */
package com.beltevan.morin.main;

import com.beltevan.morin.base.BaseActivity;

/**
 * 引导页面
 */
public class IntroActivity extends BaseActivity {
    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }
}
