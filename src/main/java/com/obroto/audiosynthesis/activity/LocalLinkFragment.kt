/*
 * Lets the user pick an audio or video file, turns the returned Uri into a file path and reports
 * whether that path ends in mp3, mp4 or wav. Clicks on two views go through ClickActionListener:
 * one opens TextResultsActivity, the other checks the storage permission before openFilePicker
 * launches a chooser tagged with fileRequestCode. onActivityResult resolves the Uri: below Android
 * Q it decodes documents-provider ids and content or file schemes with help from getDataColumn and
 * getFilePathFromUri, and on Q and above it copies content into a timestamped folder of the
 * external cache. Views are found through getCachedView, whose map is emptied by clearViewCache
 * after onDestroyView.
 */
package com.obroto.audiosynthesis.activity

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.FileUtils
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PermissionUtils
import com.obroto.audiosynthesis.R
import com.obroto.audiosynthesis.adapter.ExtractRecordsAdapter
import com.obroto.audiosynthesis.base.PresenterFragment
import com.obroto.audiosynthesis.presenter.LocalLinkPresenter
import app.polyphonic.LocalLinkPermissionListener
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.HashMap

class LocalLinkFragment : PresenterFragment<LocalLinkPresenter>() {
    /**
     * Held by the fragment itself, so it outlives each view hierarchy; onDestroyView detaches it
     * from the RecyclerView.
     */
    private val adapter = ExtractRecordsAdapter()
    /**
     * Created lazily in getCachedView and only emptied, never set back to null, by clearViewCache.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Sent with the picker intent and checked in onActivityResult; results carrying any other code
     * go only to super.
     */
    private val fileRequestCode = 200

    /**
     * Both clicks share one listener class whose int picks the action: 0 opens the text results
     * screen, 1 starts the permission check. The casts need the view to exist, since a null from
     * getCachedView cannot be cast to a non-null type.
     */
    override fun bindListeners() {
        (getCachedView(R.id.tv_get_text) as AppCompatTextView)
            .setOnClickListener(ClickActionListener(this, 0))
        (getCachedView(R.id.ll_select_file) as LinearLayoutCompat)
            .setOnClickListener(ClickActionListener(this, 1))
    }

    /**
     * The layout manager is set before the adapter so the list can lay out as soon as data
     * arrives.
     */
    override fun initViews() {
        (getCachedView(R.id.recycle_view) as RecyclerView).layoutManager =
            LinearLayoutManager(requireActivity())
        (getCachedView(R.id.recycle_view) as RecyclerView).adapter = adapter
        adapter.setList(
            listOf("111", "12", "21", "@13", "4342", "324", "34")
        )
    }

    //显示获取文件结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 选择文件的回调
        if (requestCode == fileRequestCode && resultCode == Activity.RESULT_OK) {
            // A missing Intent or a null Uri ends the callback with no message.
            val uri = data?.data //代表要操作的数据文件的uri地址
            if (uri != null) {
                val activity = requireActivity()
                var filePath: String? = null
                // documents 类型的 uri 已得到结果时，不再按 scheme 处理
                var resolved = false
                // The document-id decoding runs only below Q, because from Q on the scheme branch
                // below replaces it. resolved tells the scheme fallbacks to stay out once a
                // documents authority has been handled.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (DocumentsContract.isDocumentUri(activity, uri)) {   // 如果是documents类型的uri，则通过document id处理
                        when (uri.authority) {
                            //外部存储
                            "com.android.externalstorage.documents" -> {
                                // For an id such as "primary:Music/a.mp3" the split gives
                                // ["primary", "Music/a.mp3"] and the path becomes the external
                                // storage directory plus "/Music/a.mp3". Ids on other volumes
                                // leave resolved false, so the content-scheme fallback runs
                                // instead.
                                val split =
                                    DocumentsContract.getDocumentId(uri).split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                        .toTypedArray()
                                if ("primary".equals(split[0], ignoreCase = true)) {
                                    filePath = "${Environment.getExternalStorageDirectory()}/${split[1]}"
                                    resolved = true
                                }
                            }
                            //下载目录
                            "com.android.providers.downloads.documents" -> {
                                // A non-numeric id (raw:, msf:) is left to the content handling below.
                                val id = DocumentsContract.getDocumentId(uri).toLongOrNull()
                                if (id != null) {
                                    filePath = getDataColumn(
                                        activity,
                                        ContentUris.withAppendedId(
                                            Uri.parse("content://downloads/public_downloads"),
                                            id
                                        ),
                                        null,
                                        null
                                    )
                                    resolved = true
                                }
                            }
                            //媒体目录
                            "com.android.providers.media.documents" -> {
                                // An id such as "audio:17" selects the audio table and queries
                                // _id=17. An unknown type gives a null table Uri, which
                                // getDataColumn answers with null without querying, and resolved
                                // is still set.
                                val split =
                                    DocumentsContract.getDocumentId(uri).split(":".toRegex()).dropLastWhile { it.isEmpty() }
                                        .toTypedArray()
                                val contentUri = when (split[0]) {
                                    "image" -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                                    "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                                    "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                                    else -> null
                                }
                                filePath = getDataColumn(
                                    activity,
                                    contentUri,
                                    "_id=?",
                                    arrayOf(split[1])
                                )
                                resolved = true
                            }
                        }
                    }
                }
                // On Q and above only the scheme matters: a file Uri is used as is, and a content
                // Uri is copied so that a real path exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 安卓Q以上版本，需要把文件转存到app的外部缓存目录，进行操作
                    val file: File? = when (uri.scheme) {
                        "file" -> File(uri.path!!)
                        "content" -> {
                            var destFile: File? = null
                            val contentResolver = activity.contentResolver
                            // 以原文件名创建文件
                            val cursor = contentResolver.query(uri, null, null, null, null)!!
                            // Only the first row is read, for its display name.
                            if (cursor.moveToFirst()) {
                                val displayName =
                                    cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                                try {
                                    val source: InputStream? = contentResolver.openInputStream(uri)
                                    // A new folder per pick, named by the current time, keeps two
                                    // picks of the same file name from overwriting each other.
                                    val root =
                                        File("${activity.externalCacheDir!!.absolutePath}/${System.currentTimeMillis()}")
                                    if (!root.exists()) {
                                        root.mkdir()
                                    }
                                    // File(displayName).name strips any directory part. The
                                    // canonical check then rejects names that leave root: ".."
                                    // gives a target whose canonical parent is root's parent, so
                                    // the IOException is thrown.
                                    val target = File(root.path, File(displayName).name)
                                    if (target.canonicalFile.parentFile != root.canonicalFile) {
                                        throw IOException("Invalid file name: $displayName")
                                    }
                                    // use closes both streams. With a null source nothing is
                                    // copied, yet the empty target is still reported.
                                    FileOutputStream(target).use { fos -> source?.use { FileUtils.copy(it, fos) } }
                                    // 复制成功后才记录目标文件
                                    destFile = target
                                } catch (e: IOException) {
                                    // Any IOException, the invalid-name one included, leaves
                                    // destFile null, so filePath ends up null and no message is
                                    // shown.
                                    e.printStackTrace()
                                }
                            }
                            // Closed whether or not a row was found.
                            cursor.close()
                            destFile
                        }
                        else -> null
                    }
                    // Null when the scheme is neither file nor content, or when the copy failed.
                    filePath = file?.absolutePath
                } else if (!resolved && "content".equals(uri.scheme, true)) {
                    // 如果是 content 类型的 Uri
                    if ("com.google.android.apps.photos.content" == uri.authority) {
                        // For this authority the last path segment is used as the path, unchanged.
                        val lastPathSegment = uri.lastPathSegment
                        if (lastPathSegment != null) {
                            filePath = lastPathSegment
                        }
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        // Before Android N the data column is read straight from the provider.
                        filePath = getDataColumn(activity, uri, null, null)
                    } else {
                        // From N on the data column is tried first; if it gives nothing, the
                        // content is copied into filesDir under the Uri's last path segment.
                        filePath = getFilePathFromUri(activity, uri)
                        if (TextUtils.isEmpty(filePath)) {
                            val applicationContext = activity.applicationContext
                            val filesDir = applicationContext.filesDir
                            // A path "/document/1234" gives the name "1234"; a path ending in '/'
                            // gives an empty name, which skips the copy.
                            val index = uri.path!!.lastIndexOf('/')
                            val name = if ((index != -1)) uri.path!!.substring(index + 1) else null
                            if (!TextUtils.isEmpty(name)) {
                                // A later copy with the same name overwrites this file.
                                val file = File(filesDir.toString() + File.separator + name)
                                try {
                                    val inputStream = activity.contentResolver.openInputStream(uri)

                                    if (null != inputStream) {
                                        val outputStream: OutputStream =
                                            FileOutputStream(file)
                                        // Copies in 2048-byte chunks, with buffers of the same
                                        // size on both streams.
                                        val buf = ByteArray(1024 * 2)
                                        var len: Int
                                        val bis = BufferedInputStream(inputStream, 1024 * 2)
                                        val bos = BufferedOutputStream(outputStream, 1024 * 2)
                                        try {
                                            // also stores the count in len before the test; read
                                            // returns -1 at end of stream.
                                            while (bis.read(buf, 0, 1024 * 2).also { len = it } != -1) {
                                                bos.write(buf, 0, len)
                                            }
                                            bos.flush()
                                        } catch (e: Exception) {
                                            // A failed copy deletes the partial file, so the
                                            // exists check below leaves filePath unset.
                                            file.delete()
                                        } finally {
                                            try {
                                                // Closing a buffered wrapper also closes the stream
                                                // it wraps, so inputStream and outputStream are
                                                // already closed here.
                                                bos.close()
                                                bis.close()
                                            } catch (e: Exception) {
                                            }
                                        }
                                        inputStream.close()
                                        outputStream.close()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // A copy that failed or never started leaves no file to report.
                                if (file.exists()) filePath = file.absolutePath
                            }
                        }
                    }
                } else if (!resolved && "file".equals(uri.scheme, true)) {
                    // 如果是 file 类型的 Uri，直接获取对应的路径
                    filePath = uri.path
                }
                // 绝对路径就是 filePath
                if (!TextUtils.isEmpty(filePath)) {
                    val absoluteFile = if (!TextUtils.isEmpty(filePath)) {
                        File(filePath!!)
                    } else {
                        null
                    }
                    val fileName = absoluteFile?.name
                    // Takes the text after the last dot, lowercased: "Song.MP3" gives "mp3". With
                    // no dot, lastIndexOf is -1 and the whole name is taken, so "1234" fails the
                    // check.
                    val extension = fileName?.substring(fileName.lastIndexOf(".") + 1)?.lowercase()
                    // Any other extension gets the format prompt; an empty path shows no message
                    // at all.
                    if (extension == "mp3" || extension == "mp4" || extension == "wav") {
                        showMessage("去上传" + absoluteFile?.name)
                    } else {
                        showMessage("请选择MP3、MP4或者WAV格式的文件")
                    }
                }
            }
        }
    }

    /**
     * Queries only the data column with the given selection and returns the first row's value, or
     * null when the Uri is null, the cursor is null or there are no rows. getColumnIndexOrThrow
     * throws if the provider lacks the column, and finally closes the cursor on every path.
     */
    fun getDataColumn(
        context: Context,
        uri: Uri?,
        selection: String?,
        selectionArgs: Array<String>?
    ): String? {
        var cursor: Cursor? = null
        val column = MediaStore.Files.FileColumns.DATA
        val projection = arrayOf(column)
        try {
            cursor = uri?.let {
                context.contentResolver.query(it, projection, selection, selectionArgs, null)
            }
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column))
            }
        } finally {
            cursor?.close()
        }
        return null
    }

    /**
     * 通过URI获取文件的绝对路径
     *
     * @param uri     文件的Uri
     * @return 文件的绝对路径
     */
    fun getFilePathFromUri(context: Context, uri: Uri?): String? {
        // A Uri with no scheme or with the file scheme yields its path. For content it reads the
        // image data column of the first row, with null when there is no row or the column is
        // missing (index -1). Any other scheme gives null.
        if (null == uri) return null
        val scheme = uri.scheme
        var data: String? = null
        if (scheme == null) data =
            uri.path else if (ContentResolver.SCHEME_FILE == scheme) {
            data = uri.path
        } else if (ContentResolver.SCHEME_CONTENT == scheme) {
            val cursor = context.contentResolver.query(
                uri,
                arrayOf(MediaStore.Images.ImageColumns.DATA),
                null,
                null,
                null
            )
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    val index =
                        cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                    if (index > -1) {
                        data = cursor.getString(index)
                    }
                }
                // The cursor is closed only when the query returned one.
                cursor.close()
            }
        }
        return data
    }


    // 选择文件
    fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("audio/*", "video/*"))
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // The chooser has no title; its result comes back to this fragment's onActivityResult with
        // fileRequestCode.
        startActivityForResult(
            Intent.createChooser(intent, null),
            fileRequestCode
        )
    }

    companion object {
        const val DEFAULT_STATE = 0
    }

    /**
     * The int passed in fixes the action when the listener is built; 0 and 1 are the only values
     * bindListeners uses.
     */
    private class ClickActionListener(
        private val fragment: LocalLinkFragment,
        private val id: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            when (id) {
                0 -> {
                    // requireActivity throws if the fragment is no longer attached.
                    val context = fragment.requireActivity()
                    val mainIntent = Intent(context, TextResultsActivity::class.java)
                    context.startActivity(mainIntent)
                }

                1 -> {
                    fragment.checkStoragePermission()
                }

                else -> throw NullPointerException()
            }
        }

    }

    /**
     * With READ_EXTERNAL_STORAGE already granted the picker opens at once. Otherwise the "STORAGE"
     * permission group is requested, and LocalLinkPermissionListener, built with this fragment,
     * receives the result.
     */
    private fun checkStoragePermission() {
        if (PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            openFilePicker()
            return
        }
        val requestedPermission = arrayOf("STORAGE")
        PermissionUtils.permission(*requestedPermission)
            .callback(LocalLinkPermissionListener(this)).request()
    }

    override fun clearViewCache() {
        // Empties the map but keeps it, so getCachedView looks views up again from the current
        // root.
        viewCache?.clear()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_local_link
    }

    // 缓存 findViewById 的结果
    fun getCachedView(resId: Int): View? {
        // The map is made on first use, so a lookup before any clear still works.
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cached = viewCache!![resId]
        // A missing entry, or a null stored by an earlier miss, triggers a fresh findViewById.
        // Without a view the call returns null and stores nothing.
        if (cached == null) {
            val root = view ?: return null
            cached = root.findViewById(resId)
            viewCache!![resId] = cached
        }
        return cached
    }

    override fun onDestroyView() {
        (getCachedView(R.id.recycle_view) as RecyclerView).adapter = null
        // The adapter is detached first, while the RecyclerView still exists.
        super.onDestroyView()
        // Cleared after the view is gone, so the next view hierarchy is not served views from the
        // destroyed one.
        clearViewCache()
    }
}
