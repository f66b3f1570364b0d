/*
 * Keeps one process-wide Options object that is loaded lazily from a one-line JSON file in the
 * app's files directory and written back there as JSON. getOptions must run before storeOptions,
 * which otherwise throws. resetOptions swaps in a default Options and saves it. The reset dialog
 * runs resetOptions and then the caller's listener on "Yes", and showConfig opens the config
 * activity.
 */
package com.npaw.youbora.lib6.utils.youboraconfigutils

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.npaw.youbora.lib6.plugin.Options
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

class YouboraConfigManager private constructor() {

    /**
     * Reads the file only while nothing is cached. A missing file, a read error or unparsable JSON
     * leaves options null, so a default Options is cached instead. Only the file's first line is
     * parsed.
     */
    fun getOptions(context: Context): Options? {
        if (options == null) {
            val file = File(context.filesDir, "youbora_options")
            if (file.exists()) {
                try {
                    val br = BufferedReader(InputStreamReader(FileInputStream(file)))
                    val line: String? = br.readLine()
                    br.close()
                    options = Gson().fromJson(line, Options::class.java)
                    Log.i("YouboraConfigManager", "loaded youbora config from file")
                } catch (e: Exception) {
                    Log.wtf("YouboraConfigManager", "exception when loading config to file: " + e.toString())
                }
            }
        }

        if (options == null) {
            options = Options()
        }

        return options
    }

    fun resetOptions(context: Context) {
        options = Options();
        storeOptions(context)
    }

    fun showConfig(context: Context) {
        val intent = Intent(context, YouboraConfigActivity::class.java)
        // This flag lets the activity start from a non-activity context such as the application
        // context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun showResetDialog(context: Context, listener: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setPositiveButton("Yes") { _, _ ->
            resetOptions(context)
            listener()
        }
        builder.setNegativeButton("No", null)
        builder.setMessage("Do you want to restore the default Youbora config?")
        builder.setTitle("Restore defaults")
        builder.show()
    }

    fun storeOptions(context: Context) {
        if (options == null) throw IllegalStateException("storeOptions called before getOptions")

        val str = Gson().toJson(options)

        val file = File(context.filesDir, "youbora_options")

        try {
            // Opening the stream truncates the file, and use closes it even when the write throws.
            FileOutputStream(file).use { stream ->
                stream.write(str.toByteArray(charset("UTF-8")))
                stream.flush()
            }
            Log.i("YouboraConfigManager", "saved youbora config to file")
        } catch (e: Exception) {
            Log.wtf("YouboraConfigManager", "exception when saving config to file: " + e.toString())
        }
    }

    companion object {
        val instance: YouboraConfigManager
            get() = YouboraConfigManagerHolder.instance
    }

    private var options: Options? = null

    /**
     * The holder object creates the single instance on first access to instance.
     */
    private object YouboraConfigManagerHolder {
        val instance = YouboraConfigManager()
    }
}
