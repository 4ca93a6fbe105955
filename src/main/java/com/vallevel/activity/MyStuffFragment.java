/*
 * Reuses the session list fragment and its layout with list type 10 and filter type 1.
 */
package com.vallevel.activity;

import org.androidannotations.annotations.EFragment;

@EFragment(resName = "activity_session_list_new")
public class MyStuffFragment extends SessionListNewFragment
{
    @Override protected int getListType()
    {
        return 10;
    }

    @Override protected int getFilterType()
    {
        return 1;
    }
}
