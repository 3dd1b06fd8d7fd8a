/*
 * Looks up students of one school by an ID or SATS query and shows each match as a row in a table.
 * The search button clears old rows, shows a progress bar and queues searchStudent. The callback
 * then fills llResults with one inflated item_student row per student, colouring rows alternately
 * and tinting the status cell. Approved students get a receipt button that opens
 * showReceiptDialog, which fills an ID-card dialog from the same StudentModel and photo URL. The
 * school code comes from the launching intent and stays the same for every search on this screen.
 */
package com.example.upalashitha_student

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.example.upalashitha_student.network.ApiClient
import com.example.upalashitha_student.network.SearchResponse
import com.example.upalashitha_student.network.StudentModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // A missing extra becomes an empty string and is passed as is to every search.
        val schoolCode = intent.getStringExtra("SCHOOL_CODE") ?: ""
        val etSearch = findViewById<EditText>(R.id.etSearch)
        val btnSearch = findViewById<Button>(R.id.btnSearch)
        val llResults = findViewById<LinearLayout>(R.id.llResults)
        val llTableHeader = findViewById<LinearLayout>(R.id.llTableHeader)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        btnSearch.setOnClickListener {
            val q = etSearch.text.toString().trim()
            // An empty or all-blank query never reaches the network.
            if (q.isEmpty()) {
                Toast.makeText(this, "Enter ID/SATS", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            progressBar.visibility = View.VISIBLE
            // Old rows and the header disappear as soon as a new search starts, so a failed search
            // leaves the table empty.
            llResults.removeAllViews()
            llTableHeader.visibility = View.GONE

            // First parameter keeps its default value
            ApiClient.instance.searchStudent(schoolCode = schoolCode, query = q)
                .enqueue(object : Callback<SearchResponse> {
                    override fun onResponse(call: Call<SearchResponse>, response: Response<SearchResponse>) {
                        progressBar.visibility = View.GONE
                        // Rows are built only when the call succeeds at HTTP level and the body's
                        // status is success. Any other reply, including a non-2xx one whose body
                        // is null, shows Search Failed.
                        if (response.isSuccessful && response.body()?.status == "success") {
                            val data = response.body()?.data
                            // Null and empty data lists both count as no match, and the header
                            // stays hidden.
                            if (data.isNullOrEmpty()) {
                                Toast.makeText(this@SearchActivity, "No student found", Toast.LENGTH_SHORT).show()
                            } else {
                                llTableHeader.visibility = View.VISIBLE
                                // An earlier tap's reply may have added rows since the clear above.
                                llResults.removeAllViews()

                                // Rows are inflated with attachToRoot false so the parent's layout
                                // params apply. They are then added in list order by addView at
                                // the end of each pass.
                                data.forEachIndexed { index, student ->
                                    val row = layoutInflater.inflate(R.layout.item_student, llResults, false)

                                    // Alternating row colors
                                    if (index % 2 == 0) {
                                        // Even indexes (0, 2, 4) get white and odd ones the
                                        // lighter grey, so the first row is always white.
                                        row.setBackgroundColor(Color.parseColor("#ffffff"))
                                    } else {
                                        row.setBackgroundColor(Color.parseColor("#f9f9f9"))
                                    }
                                    
                                    row.findViewById<TextView>(R.id.tvName).text = student.student_name
                                    row.findViewById<TextView>(R.id.tvGender).text = student.gender
                                    row.findViewById<TextView>(R.id.tvClass).text = student.classLevel
                                    row.findViewById<TextView>(R.id.tvSection).text = student.section
                                    row.findViewById<TextView>(R.id.tvMedium).text = student.medium
                                    // Only email has a null fallback here, and the other fields
                                    // are assigned directly.
                                    row.findViewById<TextView>(R.id.tvEmail).text = student.email ?: ""
                                    row.findViewById<TextView>(R.id.tvSatsNo).text = student.sats_no
                                    row.findViewById<TextView>(R.id.tvContact).text = student.contact_no
                                    
                                    val tvStatus = row.findViewById<TextView>(R.id.tvStatus)
                                    tvStatus.text = student.status
                                    // This is an exact, case-sensitive match, so a lowercase
                                    // approved falls to the gray branch and also gets no receipt
                                    // button below.
                                    when (student.status) {
                                        "Rejected" -> tvStatus.setBackgroundColor(Color.parseColor("#e53935"))
                                        "Pending" -> tvStatus.setBackgroundColor(Color.parseColor("#fbc02d"))
                                        "Approved" -> tvStatus.setBackgroundColor(Color.parseColor("#43a047"))
                                        else -> tvStatus.setBackgroundColor(Color.GRAY)
                                    }
                                    
                                    val ivPhoto = row.findViewById<ImageView>(R.id.ivPhoto)
                                    // The photo value is appended to BASE_URL with no separator
                                    // added, so any slash must come from one of the two strings.
                                    // The same URL is reused for the ID-card dialog.
                                    val photoUrl = "${ApiClient.BASE_URL}${student.photo}"
                                    // Glide.with(activity) on a plain ComponentActivity loads under
                                    // the application's lifecycle, so a reply after the screen
                                    // closes still loads safely. The placeholder shows until the
                                    // image arrives.
                                    Glide.with(this@SearchActivity)
                                        .load(photoUrl)
                                        .placeholder(android.R.drawable.ic_menu_gallery)
                                        .into(ivPhoto)

                                    // Receipt / ID Card Display
                                    val tvReceiptNA = row.findViewById<TextView>(R.id.tvReceiptNA)
                                    val btnViewReceipt = row.findViewById<Button>(R.id.btnViewReceipt)

                                    // This uses the same exact-string check as the status colour.
                                    // Only Approved rows get a clickable receipt button, and other
                                    // rows show the not-available text instead.
                                    if (student.status == "Approved") {
                                        btnViewReceipt.visibility = View.VISIBLE
                                        btnViewReceipt.setOnClickListener {
                                            // The lambda captures this row's student and photoUrl,
                                            // so each button opens the card for its own row.
                                            showReceiptDialog(student, photoUrl)
                                        }
                                    } else {
                                        tvReceiptNA.visibility = View.VISIBLE
                                    }

                                    llResults.addView(row)
                                }
                            }
                        } else {
                            Toast.makeText(this@SearchActivity, "Search Failed", Toast.LENGTH_SHORT).show()
                        }
                    }

                    // The progress bar hides, but rows cleared at the start of the search stay
                    // cleared.
                    override fun onFailure(call: Call<SearchResponse>, t: Throwable) {
                        progressBar.visibility = View.GONE
                        Toast.makeText(this@SearchActivity, "Error: ${t.message}", Toast.LENGTH_SHORT).show()
                    }
                })
        }
    }

    /**
     * Builds a new dialog on each call from dialog_id_card, inflated with no parent because the
     * AlertDialog hosts the view.
     */
    fun showReceiptDialog(student: StudentModel, photoUrl: String) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_id_card, null)
        val dialog = android.app.AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        val ivIdPhoto = dialogView.findViewById<ImageView>(R.id.ivIdPhoto)
        val tvIdName = dialogView.findViewById<TextView>(R.id.tvIdName)
        val tvIdGender = dialogView.findViewById<TextView>(R.id.tvIdGender)
        val tvIdClassSection = dialogView.findViewById<TextView>(R.id.tvIdClassSection)
        val tvIdMedium = dialogView.findViewById<TextView>(R.id.tvIdMedium)
        val tvIdEmail = dialogView.findViewById<TextView>(R.id.tvIdEmail)
        val tvIdSats = dialogView.findViewById<TextView>(R.id.tvIdSats)
        val tvIdContact = dialogView.findViewById<TextView>(R.id.tvIdContact)
        val tvIdStatus = dialogView.findViewById<TextView>(R.id.tvIdStatus)

        Glide.with(this).load(photoUrl).placeholder(android.R.drawable.ic_menu_gallery).into(ivIdPhoto)
        
        // Every text falls back to N/A when its field is null, so partial records still render.
        tvIdName.text = student.student_name ?: "N/A"
        tvIdGender.text = "Gender: ${student.gender ?: "N/A"}"
        tvIdClassSection.text = "Class: ${student.classLevel ?: "N/A"} - ${student.section ?: "N/A"}"
        tvIdMedium.text = "Medium: ${student.medium ?: "N/A"}"
        // Only email also treats an empty string as missing, so an empty email shows Email: N/A.
        tvIdEmail.text = "Email: ${student.email?.takeIf { it.isNotEmpty() } ?: "N/A"}"
        tvIdSats.text = "SATS No: ${student.sats_no ?: "N/A"}"
        tvIdContact.text = "Contact: ${student.contact_no ?: "N/A"}"
        // Only Approved rows open this dialog, so the Approved fallback and the fixed colour below
        // agree with the row it came from.
        tvIdStatus.text = student.status ?: "Approved"
        tvIdStatus.setBackgroundColor(Color.parseColor("#43a047")) // Always green for Approved

        // A transparent window background leaves only the inflated card's own background visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }
}
