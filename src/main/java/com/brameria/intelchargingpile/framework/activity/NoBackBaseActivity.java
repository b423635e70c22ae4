package com.brameria.intelchargingpile.framework.activity;

/**
 * 带 Fragment 的界面（如我的订单）的基类，模板方法与辅助方法同 BaseActivity。
 */
public abstract class NoBackBaseActivity extends BaseActivity {
}
