/*
 * Reads the school code handed in by the log-in screen, asks the portal for that school's details
 * and fills five labels with them, each after its translated prefix. The same code goes,
 * unchanged, to every screen the buttons open, so those screens work for the school that logged
 * in. The portal call runs while the screen already shows; until a reply comes the labels stay as
 * laid out, and a refused or failed call only raises a toast.
 */
package com.example.upalashitha_student

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.example.upalashitha_student.network.ApiClient
import com.example.upalashitha_student.network.DashboardResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The school's dashboard: its details from the portal, and the way to the register, reject and
 * search screens, each given the school code as extra "SCHOOL_CODE".
 */
class DashboardActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        // Without the extra the code is empty, and that empty code is still sent to the portal and
        // passed on to every screen.
        val schoolCode = intent.getStringExtra("SCHOOL_CODE") ?: ""

        findViewById<Button>(R.id.btnRegister).setOnClickListener { open(RegisterActivity::class.java, schoolCode) }
        findViewById<Button>(R.id.btnReject).setOnClickListener { open(RejectActivity::class.java, schoolCode) }
        findViewById<Button>(R.id.btnSearch).setOnClickListener { open(SearchActivity::class.java, schoolCode) }
        findViewById<Button>(R.id.btnLogout).setOnClickListener {
            // The dashboard leaves the back stack with the rest of the task.
            startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
        }

        ApiClient.instance.getDashboard(schoolCode = schoolCode)
            .enqueue(object : Callback<DashboardResponse> {
                override fun onResponse(call: Call<DashboardResponse>, response: Response<DashboardResponse>) {
                    val data = response.body()?.data
                    // All three must hold: a 2xx reply, status "success" and a data object; a
                    // success without data falls to the toast.
                    if (response.isSuccessful && response.body()?.status == "success" && data != null) {
                        show(R.id.tvSchoolName, R.string.prefix_school_name, data.name_of_school_college)
                        show(R.id.tvSchoolCode, R.string.prefix_school_code, data.school_code)
                        show(R.id.tvAddress, R.string.prefix_address, data.address)
                        show(R.id.tvContact, R.string.prefix_contact, data.contact_no)
                        show(R.id.tvDepartment, R.string.prefix_department, data.department_of_education)
                    } else {
                        // The portal's own message wins, as in "Unknown school"; otherwise a fixed
                        // text is shown.
                        Toast.makeText(this@DashboardActivity, response.body()?.message ?: "Failed to load school details", Toast.LENGTH_LONG).show()
                    }
                }

                override fun onFailure(call: Call<DashboardResponse>, t: Throwable) {
                    Toast.makeText(this@DashboardActivity, "Error: ${t.message}", Toast.LENGTH_LONG).show()
                }
            })
    }

    private fun show(viewId: Int, prefixId: Int, value: String?) {
        // The prefix carries its own spacing: "School: " plus "Govt High School" gives "School:
        // Govt High School", and a null value shows the prefix alone.
        findViewById<TextView>(viewId).text = getString(prefixId) + (value ?: "")
    }

    private fun open(screen: Class<*>, schoolCode: String) {
        startActivity(Intent(this, screen).putExtra("SCHOOL_CODE", schoolCode))
    }
}
