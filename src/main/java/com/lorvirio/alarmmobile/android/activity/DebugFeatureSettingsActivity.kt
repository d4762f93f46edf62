/*
 * Shows the debug feature-toggle list, a vertical divided list backed by DebugFeatureItemAdapter,
 * and passes the adapter the saved Bundle when it is created and the outgoing Bundle when state is
 * saved. On back press it can clear the session and restart at LoginActivity.
 */
package com.lorvirio.alarmmobile.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.debug.DebugFeatureItemAdapter
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity

class DebugFeatureSettingsActivity : BaseActivity() {

    private lateinit var featureRecycler: RecyclerView
    private lateinit var adapter: DebugFeatureItemAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.debug_feature_settings_activity)

        // savedInstanceState is null on first launch; when the activity is recreated, it carries
        // what adapter.onSaveInstanceState stored.
        adapter = DebugFeatureItemAdapter(savedInstanceState)

        featureRecycler = findViewById(R.id.debug_feature_settings_recycler)
        featureRecycler.run {
            layoutManager = LinearLayoutManager(this@DebugFeatureSettingsActivity)
            // Inside run, a bare adapter is the RecyclerView's own property, so the activity's
            // field needs the qualified reference.
            adapter = this@DebugFeatureSettingsActivity.adapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        adapter.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The login restart happens before adapter.onBackPressed, so the items' back actions run
        // after the new login task has been started.
        if (adapter.anyRequiresClearSession()) {
            alarmApplication.clearSession()
            launchLoginActivity(this)
        }

        adapter.onBackPressed(alarmApplication as AlarmMobile)
    }

    private fun launchLoginActivity(context: Context) {
        val intent = Intent(context, LoginActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes every activity in the current task, so LoginActivity
        // becomes its root and back cannot return here.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }
}
