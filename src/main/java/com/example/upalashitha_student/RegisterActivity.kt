/*
 * Collects a student's details, a photo and optional online payment details, then uploads them
 * together as one multipart registration request. onCreate fills the spinners and shows or hides
 * the section and payment panels; the photo picker stores the chosen Uri, which submitForm reads
 * later. submitForm turns spinner positions into values from parallel arrays and checks the
 * inputs. It then copies the photo into the app cache through getFileName and cacheFileFor and
 * sends every part through ApiClient. The submit button stays disabled until the request's
 * callback runs.
 */
package com.example.upalashitha_student

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.example.upalashitha_student.network.ApiClient
import com.example.upalashitha_student.network.CommonResponse
import java.io.File
import java.io.FileOutputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : BaseActivity() {

    /**
     * Only the picker callback sets this; submitForm refuses to send while it is still null.
     */
    private var selectedPhotoUri: Uri? = null
    /**
     * Assigned in onCreate from the SCHOOL_CODE extra, so it is initialised before submitForm can
     * read it; a missing extra gives an empty string.
     */
    private lateinit var schoolCode: String

    /**
     * Registered as a property initializer so that registration happens before the activity
     * starts. A cancelled pick delivers null, and the previous selection and its label are kept.
     */
    private val pickPhotoLauncher: ActivityResultLauncher<String> = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            selectedPhotoUri = uri
            // Shows the resolved file name, or the fallback text when getFileName returns null.
            findViewById<TextView>(R.id.tvPhotoPath).text = getFileName(uri) ?: "Photo Selected"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        schoolCode = intent.getStringExtra("SCHOOL_CODE") ?: ""

        // Setup Spinners
        val spMedium = findViewById<Spinner>(R.id.spMedium)
        ArrayAdapter.createFromResource(this, R.array.medium_display, android.R.layout.simple_spinner_item).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spMedium.adapter = adapter
        }

        val spClass = findViewById<Spinner>(R.id.spClass)
        ArrayAdapter.createFromResource(this, R.array.class_display, android.R.layout.simple_spinner_item).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spClass.adapter = adapter
        }

        val spEducationType = findViewById<Spinner>(R.id.spEducationType)
        ArrayAdapter.createFromResource(this, R.array.education_type_display, android.R.layout.simple_spinner_item).also { adapter ->
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            spEducationType.adapter = adapter
        }

        // Indexed by the spinner position, so this values array must match education_type_display
        // in order and length.
        val eduValues = resources.getStringArray(R.array.education_type_values)
        val llSection = findViewById<LinearLayout>(R.id.llSection)
        
        // Hides the section choice for Primary and Secondary and shows it for any other value;
        // submitForm applies the same test, so a section is sent only when this panel is visible.
        spEducationType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val selectedValue = eduValues[position]
                if (selectedValue == "Primary" || selectedValue == "Secondary") {
                    llSection.visibility = View.GONE
                } else {
                    llSection.visibility = View.VISIBLE
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Payment Mode Toggle
        val llOnlinePayment = findViewById<LinearLayout>(R.id.llOnlinePayment)
        val llOfflinePayment = findViewById<LinearLayout>(R.id.llOfflinePayment)
        val rgPayment = findViewById<RadioGroup>(R.id.rgPayment)
        
        // Any checked id other than rbOnline, including the id reported when the group is cleared,
        // shows the offline panel.
        rgPayment.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbOnline) {
                llOnlinePayment.visibility = View.VISIBLE
                llOfflinePayment.visibility = View.GONE
            } else {
                llOnlinePayment.visibility = View.GONE
                llOfflinePayment.visibility = View.VISIBLE
            }
        }

        findViewById<Button>(R.id.btnChoosePhoto).setOnClickListener {
            // The MIME filter limits the content picker to images.
            pickPhotoLauncher.launch("image/*")
        }

        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            submitForm()
        }
    }

    /**
     * For content Uris, reads DISPLAY_NAME from the provider's first row. Otherwise, or when that
     * lookup finds nothing, it falls back to the part of the Uri path after the last '/'; for
     * example, a path of /Pics/a.jpg gives a.jpg. It returns null only when neither source has a
     * value.
     */
    private fun getFileName(uri: Uri): String? {
        var result: String? = null
        if (uri.scheme == "content") {
            val cursor = contentResolver.query(uri, null, null, null, null)
            cursor?.use {
                if (it.moveToFirst()) {
                    val columnIndex = it.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME)
                    if (columnIndex != -1) {
                        result = it.getString(columnIndex)
                    }
                }
            }
        }
        if (result == null) {
            result = uri.path
            // -1 means the path has no slash, and then the whole path is kept.
            val cut = result?.lastIndexOf('/') ?: -1
            if (cut != -1) {
                result = result?.substring(cut + 1)
            }
        }
        return result
    }

    /**
     * Turns a provider-supplied name into a file directly inside cacheDir. File(it).name keeps
     * only the last path element, so "docs/img.png" becomes "img.png". A null or empty name, ".",
     * or ".." falls back to photo.jpg.
     */
    private fun cacheFileFor(name: String?): File {
        val baseDir = applicationContext.cacheDir
        val baseName = name?.let { File(it).name }
        val candidate = if (baseName.isNullOrEmpty() || baseName == "." || baseName == "..") "photo.jpg" else baseName
        val file = File(baseDir, candidate)
        // Comparing canonical parents confirms the resolved file sits directly in cacheDir; any
        // other result is replaced by photo.jpg.
        return if (file.canonicalFile.parentFile == baseDir.canonicalFile) file else File(baseDir, "photo.jpg")
    }

    private fun submitForm() {
        val studentName = findViewById<EditText>(R.id.etStudentName).text.toString().trim()
        val rgGender = findViewById<RadioGroup>(R.id.rgGender)
        // No checked button, or any unrecognised id, maps to the Others label.
        val gender = when (rgGender.checkedRadioButtonId) {
            R.id.rbBoy -> "ಗಂಡು - Boy"
            R.id.rbGirl -> "ಹೆಣ್ಣು - Girl"
            else -> "ಇತರರು - Others"
        }
        
        // Each display spinner's selected position indexes the matching values array, so the value
        // sent can differ from the text the user saw. An empty entry fails the check below.
        val mediumValues = resources.getStringArray(R.array.medium_values)
        val classValues = resources.getStringArray(R.array.class_values)
        val eduValues = resources.getStringArray(R.array.education_type_values)

        val medium = mediumValues[findViewById<Spinner>(R.id.spMedium).selectedItemPosition]
        val email = findViewById<EditText>(R.id.etEmail).text.toString().trim()
        val studentClass = classValues[findViewById<Spinner>(R.id.spClass).selectedItemPosition]
        val educationType = eduValues[findViewById<Spinner>(R.id.spEducationType).selectedItemPosition]
        
        if (medium.isEmpty() || studentClass.isEmpty() || educationType.isEmpty()) {
            Toast.makeText(this, "Please select Medium, Class, and Education Type", Toast.LENGTH_SHORT).show()
            return
        }

        // A section applies only to education types other than Primary and Secondary. With no
        // button checked it defaults to Science; otherwise it is an empty string.
        val section = if (educationType != "Primary" && educationType != "Secondary") {
            val rgSection = findViewById<RadioGroup>(R.id.rgSection)
            when (rgSection.checkedRadioButtonId) {
                R.id.rbArts -> "Arts"
                R.id.rbCommerce -> "Commerce"
                else -> "Science"
            }
        } else ""

        val satsNo = findViewById<EditText>(R.id.etSatsNo).text.toString().trim()
        val contactNo = findViewById<EditText>(R.id.etContactNo).text.toString().trim()

        val paymentMode = if (findViewById<RadioGroup>(R.id.rgPayment).checkedRadioButtonId == R.id.rbOnline) "Online" else "Offline"
        
        // These default to empty, so offline submissions still send every payment part.
        var accountHolderName = ""
        var bankName = ""
        var ifscCode = ""
        var utrNumber = ""
        var transferredAmount = ""
        var transactionDate = ""

        if (paymentMode == "Online") {
            accountHolderName = findViewById<EditText>(R.id.etAccHolder).text.toString().trim()
            bankName = findViewById<EditText>(R.id.etBankName).text.toString().trim()
            ifscCode = findViewById<EditText>(R.id.etIfscCode).text.toString().trim()
            utrNumber = findViewById<EditText>(R.id.etUtr).text.toString().trim()
            transferredAmount = findViewById<EditText>(R.id.etAmount).text.toString().trim()
            transactionDate = findViewById<EditText>(R.id.etPaymentDate).text.toString().trim()

            // All six online fields are required, but they are checked only for being non-empty,
            // not for format.
            if (accountHolderName.isEmpty() || bankName.isEmpty() || ifscCode.isEmpty() || utrNumber.isEmpty() || transferredAmount.isEmpty() || transactionDate.isEmpty()) {
                Toast.makeText(this, "Please fill all online payment details", Toast.LENGTH_SHORT).show()
                return
            }
        }

        // Runs after the payment check, so a user who is missing both sees the payment message
        // first.
        if (studentName.isEmpty() || selectedPhotoUri == null) {
            Toast.makeText(this, "Student Name and Photo are required", Toast.LENGTH_SHORT).show()
            return
        }

        // Cannot be null here, because the check just above returns when it is.
        val photoUri = selectedPhotoUri!!

        // Convert to RequestBody
        val mApp = "true".createPartFromString()
        val mSchoolId = schoolCode.createPartFromString()
        val mName = studentName.createPartFromString()
        val mGender = gender.createPartFromString()
        val mClass = studentClass.createPartFromString()
        val mSection = section.createPartFromString()
        val mSatsNo = satsNo.createPartFromString()
        val mContact = contactNo.createPartFromString()
        val mMedium = medium.createPartFromString()
        val mEmail = email.createPartFromString()
        val mPaymentMode = paymentMode.createPartFromString()
        val mUtr = utrNumber.createPartFromString()
        val mAmount = transferredAmount.createPartFromString()
        val mDate = transactionDate.createPartFromString()
        val mEduType = educationType.createPartFromString()
        val mAccHolder = accountHolderName.createPartFromString()
        val mBankName = bankName.createPartFromString()
        val mIfsc = ifscCode.createPartFromString()

        // Handle Photo
        val file = cacheFileFor(getFileName(photoUri))
        val inputStream = contentResolver.openInputStream(photoUri)
        val outputStream = FileOutputStream(file)
        outputStream.use { out -> inputStream?.use { it.copyTo(out) } }
        
        val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
        // The upload uses the form field name student_photo and the cached file's name.
        val mPhoto = MultipartBody.Part.createFormData("student_photo", file.name, requestFile)

        val btnSubmit = findViewById<Button>(R.id.btnSubmit)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        // Disabled to stop duplicate submissions while the request is in flight; both callbacks
        // enable it again.
        btnSubmit.isEnabled = false
        progressBar.visibility = View.VISIBLE

                // enqueue runs the call asynchronously; on Android, Retrofit delivers the
                // callbacks on the main thread, so they can update views directly.
                ApiClient.instance.registerStudent(
                    mApp, mSchoolId, mName, mGender, mClass, mSection, mSatsNo, mContact, mMedium, mEmail,
                    mPaymentMode, mUtr, mAmount, mDate, mEduType, mAccHolder, mBankName, mIfsc, mPhoto
                ).enqueue(object : Callback<CommonResponse> {
            override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                btnSubmit.isEnabled = true
                progressBar.visibility = View.GONE
                // Success needs both an HTTP success code and a body status of "success". Error
                // responses usually have no parsed body, so the message falls back to "Failed".
                if (response.isSuccessful && response.body()?.status == "success") { 
                    Toast.makeText(this@RegisterActivity, response.body()?.message ?: "Success", Toast.LENGTH_LONG).show()
                    // The screen closes only on success; on failure the form stays filled in so
                    // the user can retry.
                    finish()
                } else {
                    Toast.makeText(this@RegisterActivity, response.body()?.message ?: "Failed", Toast.LENGTH_LONG).show()
                }
            }

            // Called for network errors or a response that cannot be converted; the throwable's
            // message is shown as is.
            override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                btnSubmit.isEnabled = true
                progressBar.visibility = View.GONE
                Toast.makeText(this@RegisterActivity, "Error: ${t.message}", Toast.LENGTH_LONG).show()
            }
        })
    }
}

// Wraps a plain string as a text/plain multipart field
fun String.createPartFromString(): RequestBody = toRequestBody("text/plain".toMediaTypeOrNull())
