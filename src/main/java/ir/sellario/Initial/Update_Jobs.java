/*
 * Downloads the jobs list from the saved server, stores it in the local database, then continues
 * the startup chain. The URL is the stored URL_Server with update_jobs.php appended. On success
 * the rows are stored, the local jobs version is set to the server's so the next check matches,
 * and AUTHENTICATE is scheduled. On failure UPDATE_JOBS is scheduled again, and since the versions
 * still differ the download runs once more.
 */
package ir.sellario.Initial;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;

import ir.sellario.Coole.Coole;
import ir.sellario.SQLite.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class Update_Jobs {

    private Activity activity1;
    private DatabaseHelper DBHelper;
    private Initialize IN;

    private String Get_Job_URL ;


    public Update_Jobs(Activity activity1) {
        this.activity1 = activity1;

    }

    public void Get_Jobs_Request()
    {
        Get_Job_URL = Shared_Servers.get_one(activity1,"URL_Server" ) + "update_jobs.php";

        // A fresh Initialize continues the chain, so its retry counter starts at zero and its
        // splash views are never looked up. Its setText calls therefore throw inside the empty
        // catch blocks.
        IN = new Initialize(activity1);
        DatabaseHelper.getInstance(activity1); //singleton

        Toast.makeText(activity1, "در حال به روزرسانی مشاغل",
                Toast.LENGTH_SHORT).show();

        Log.e("CCC","Updating Jobs!..");


        JsonArrayRequest dogrequest = new JsonArrayRequest(Get_Job_URL,
                new Response.Listener<JSONArray>()
                {
                    @Override
                    public void onResponse(JSONArray response)
                    {
                        DatabaseHelper.getInstance(activity1).JSon2DB(response);
                        String Ver2 = Shared_Servers.get_one(activity1, "Jobs_Last_Ver");
                        // Jobs_My_Ver is advanced only after the rows are stored. A failed
                        // download leaves the versions different, so it is tried again later.
                        Shared_Servers.set_one(activity1,"Jobs_My_Ver",Ver2);
                        IN.Schedule(activity1,"AUTHENTICATE","OK",null,null);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG", "Error: " + error.getMessage());
                IN.Schedule(activity1,"UPDATE_JOBS", "DB-ERROR",null,null);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("BEGGING", "PLEASE SEND JOBS");
                return params;
            }

        };

        // The timeout is 10 seconds with one Volley retry before the error listener schedules
        // UPDATE_JOBS again.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);
        dogrequest.setRetryPolicy(policy);

        // Add Request to Queue
        Coole.getInstance().addToRequestQueue(dogrequest, "Get_Jobs_Request");

    }



}
