/*
 * Collects a rejection report for a student (SATS number, parent name and contact, report text and
 * a photo) and posts it as one multipart request. The photo comes from the system content picker,
 * whose result is stored in selectedPhotoUri. On submit that URI is copied into a file in the app
 * cache, because the upload body is built from a File. Text fields become text/plain parts through
 * the String extension at the end. The submit button stays disabled while the request runs, and
 * the screen closes only when the server answers with status success.
 */
package com.example.upalashitha_student

import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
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

class RejectActivity : BaseActivity() {

    private lateinit var schoolCode: String
    /**
     * Null until the picker returns a URI, and submit refuses to proceed while it is null.
     */
    private var selectedPhotoUri: Uri? = null

    private val pickPhotoLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                // A cancelled pick gives a null uri, so an earlier selection and its label are
                // kept.
                selectedPhotoUri = uri
                findViewById<TextView>(R.id.tvPhotoPath).text =
                    getFileName(uri) ?: "Photo Selected"
            }
        }

    /**
     * For content URIs this reads the provider's DISPLAY_NAME column. Otherwise, or when that
     * column is absent, it falls back to the last segment of the URI path, so a path
     * /storage/pics/cat.jpg gives cat.jpg. It returns null when the path is null as well.
     */
    private fun getFileName(uri: Uri): String? {
        var result: String? = null
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (idx != -1) result = cursor.getString(idx)
                }
            }
        }
        if (result == null) {
            result = uri.path
            val cut = result?.lastIndexOf('/') ?: -1
            if (cut != -1) result = result?.substring(cut + 1)
        }
        return result
    }

    /**
     * Uses the picked photo's name only when the file's canonical parent is the cache directory
     * itself. Names such as ../x.jpg or a/b.jpg resolve elsewhere and fall back to
     * reject_photo.jpg, as does a null name. A file with the same name is overwritten on each
     * submit.
     */
    private fun cacheFileFor(name: String?): File {
        val base = applicationContext.cacheDir
        val candidate = name?.let { File(base, it) }
        if (candidate != null && candidate.canonicalFile.parentFile == base.canonicalFile) {
            return candidate
        }
        return File(base, "reject_photo.jpg")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reject)

        // A missing extra becomes an empty string, which is still sent as the school code part.
        schoolCode = intent.getStringExtra("SCHOOL_CODE") ?: ""

        findViewById<Button>(R.id.btnChoosePhoto).setOnClickListener {
            pickPhotoLauncher.launch("image/*")
        }

        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            val satsNo = findViewById<EditText>(R.id.etSatsNo).text.toString().trim()
            val pName = findViewById<EditText>(R.id.etParentName).text.toString().trim()
            val pContact = findViewById<EditText>(R.id.etParentContact).text.toString().trim()
            val report = findViewById<EditText>(R.id.etReport).text.toString().trim()

            // All four trimmed fields must be non-empty and a photo must be chosen before any file
            // copy or network call happens.
            if (satsNo.isEmpty() || pName.isEmpty() || pContact.isEmpty() || report.isEmpty() || selectedPhotoUri == null) {
                Toast.makeText(this, "Please fill all fields and select photo", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Prepare Multipart Data
            val rbApi = "true".toMultipartBody()
            // These parts are passed positionally to rejectApplication below, so their order in
            // that call decides which field each value fills.
            val rbCode = schoolCode.toMultipartBody()
            val rbSats = satsNo.toMultipartBody()
            val rbPName = pName.toMultipartBody()
            val rbPContact = pContact.toMultipartBody()
            val rbReport = report.toMultipartBody()

            // Prepare Photo (Copy from URI to Temp File)
            val file = cacheFileFor(getFileName(selectedPhotoUri!!))
            val inputStream = contentResolver.openInputStream(selectedPhotoUri!!)
            val outputStream = FileOutputStream(file)
            // The copy runs on the main thread before the request is queued, and use closes both
            // streams even if copyTo throws.
            outputStream.use { out -> inputStream?.use { it.copyTo(out) } }

            val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
            // The part is named photo and carries the cache file's name as its filename.
            val rbPhoto = MultipartBody.Part.createFormData("photo", file.name, requestFile)

            val btnSubmit = findViewById<Button>(R.id.btnSubmit)
            val progressBar = findViewById<ProgressBar>(R.id.progressBar)
            // Disabling the button blocks duplicate submissions until one of the callbacks below
            // re-enables it.
            btnSubmit.isEnabled = false
            progressBar.visibility = View.VISIBLE

            ApiClient.instance.rejectApplication(rbApi, rbCode, rbSats, rbPName, rbPContact, rbReport, rbPhoto)
                .enqueue(object : Callback<CommonResponse> {
                    override fun onResponse(call: Call<CommonResponse>, response: Response<CommonResponse>) {
                        btnSubmit.isEnabled = true
                        progressBar.visibility = View.GONE

                        // This needs both a 2xx code and a body status of success. For a non-2xx
                        // reply Retrofit's body() is null, so the toast falls back to Failed.
                        if (response.isSuccessful && response.body()?.status == "success") {
                            Toast.makeText(this@RejectActivity, response.body()?.message ?: "Success", Toast.LENGTH_LONG).show()
                            finish()
                        } else {
                            Toast.makeText(this@RejectActivity, response.body()?.message ?: "Failed", Toast.LENGTH_LONG).show()
                        }
                    }

                    // Called for network errors or a body that cannot be parsed. The form stays
                    // filled so the user can submit again.
                    override fun onFailure(call: Call<CommonResponse>, t: Throwable) {
                        btnSubmit.isEnabled = true
                        progressBar.visibility = View.GONE
                        Toast.makeText(this@RejectActivity, "Error: ${t.message}", Toast.LENGTH_LONG).show()
                    }
                })
        }
    }
}

/**
 * Wraps any string as a text/plain request body, used here for every non-file multipart field.
 */
fun String.toMultipartBody(): RequestBody {
    return this.toRequestBody("text/plain".toMediaTypeOrNull())
}
