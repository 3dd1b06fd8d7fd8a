/*
 * Checks the typed school code and password, sends them to the portal's log-in call and, on a
 * success, replaces itself with the dashboard for that school. While a call is pending the button
 * is disabled and a progress bar shows; both reply paths undo that first, so a refused or failed
 * log-in leaves the form ready to retry.
 */
package com.example.upalashitha_student

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import com.example.upalashitha_student.network.ApiClient
import com.example.upalashitha_student.network.LoginResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The log-in screen, the app's launcher. A school logs in with its code and password and reaches
 * its dashboard.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val etSchoolCode = findViewById<EditText>(R.id.etSchoolCode)
        val etPassword = findViewById<EditText>(R.id.etPassword)
        val btnLogin = findViewById<Button>(R.id.btnLogin)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        btnLogin.setOnClickListener {
            // Only the code is trimmed; spaces in the password are sent as typed.
            val schoolCode = etSchoolCode.text.toString().trim()
            val password = etPassword.text.toString()
            if (schoolCode.isEmpty() || password.isEmpty()) {
                Toast.makeText(this, "Please enter school code and password", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Blocks a second tap from sending another log-in while this one is pending.
            btnLogin.isEnabled = false
            progressBar.visibility = View.VISIBLE

            ApiClient.instance.login(schoolCode = schoolCode, password = password)
                .enqueue(object : Callback<LoginResponse> {
                    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                        btnLogin.isEnabled = true
                        progressBar.visibility = View.GONE
                        val body = response.body()
                        if (response.isSuccessful && body?.status == "success") {
                            val intent = Intent(this@MainActivity, DashboardActivity::class.java)
                            // The portal's spelling of the code wins: typed " ka001 " is sent as
                            // "ka001", and a reply with "KA001" puts "KA001" on the dashboard's
                            // extra.
                            intent.putExtra("SCHOOL_CODE", body.school_code ?: schoolCode)
                            startActivity(intent)
                            // Finishing keeps the log-in screen off the back stack behind the
                            // dashboard.
                            finish()
                        } else {
                            // A refusal without a message, or a non-2xx reply whose body Retrofit
                            // leaves null, shows the translated invalid-credentials text.
                            Toast.makeText(this@MainActivity, body?.message ?: getString(R.string.invalid_credentials), Toast.LENGTH_LONG).show()
                        }
                    }

                    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                        btnLogin.isEnabled = true
                        progressBar.visibility = View.GONE
                        Toast.makeText(this@MainActivity, "Error: ${t.message}", Toast.LENGTH_LONG).show()
                    }
                })
        }
    }
}
