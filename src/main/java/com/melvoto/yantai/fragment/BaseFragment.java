/*
 * A base fragment that stores the host activity in onCreateView, then calls initView, initListener
 * and initData in that order, and returns the view that initView built.
 */
package com.melvoto.yantai.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.melvoto.yantai.activity.firstactivity.BaseActivity;

public abstract class BaseFragment extends Fragment {

    public Context context;
    public BaseActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        // This cast requires the host to be a BaseActivity; any other host throws a
        // ClassCastException here.
        mainActivity = (BaseActivity) context;
        View view = initView();
        // Subclasses depend on this order: listeners and adapters are attached to views that
        // initView has just created, and initData then fills them.
        initListener();
        initData();
        return view;
    }

    public abstract View initView();

    protected abstract void initListener();

    public abstract void initData();
}
