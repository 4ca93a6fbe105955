package com.vallevel.activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.msebera.android.httpclient.Header;

import com.vallevel.core.JsonResponseHandler;
import com.vallevel.domain.SchoolConfig;

import java.lang.reflect.Type;

/**
 * Reads a school config from the response and loads its logo through the activity's image loader;
 * a failed request changes nothing.
 */
class PublicSessionListResponseHandler implements JsonResponseHandler
{
    final PublicSessionListActivity publicSessionListActivity;
    PublicSessionListResponseHandler(PublicSessionListActivity publicSessionListActivity)
    {
        this.publicSessionListActivity = publicSessionListActivity;
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // The bytes are decoded with the platform's default charset.
        String res = new String(responseBody);
        SchoolConfig config = null;

        GsonBuilder builder = new GsonBuilder();
        // Only fields marked with Gson's Expose annotation are read from the JSON.
        builder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();
        Type type = new SchoolConfigTypeToken(this).getType();
        config = gson.fromJson(res, type);


        // Gson gives null for an empty body: no logo then.
        if (config != null && config.getLogo() != null && !config.getLogo().equals("")) {
            publicSessionListActivity.getBaseHelper().imageLoader.load(config.getLogo(), new PublicSessionLogoCallback(this));
        }
    }
}
