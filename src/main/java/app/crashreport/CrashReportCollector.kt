/*
 * Collects stored crash reports that have an error message, sorts them and passes at most 1000 to
 * ReportStorage.sendReports under "error_reports".
 */
package app.crashreport

import app.reports.ReportStorage
import app.sorting.KindComparator
import com.facebook.i0_2
import com.facebook.o_2
import com.google.firebase.crashlytics.internal.persistence.b_2
import java.io.File
import org.json.JSONArray

object CrashReportCollector {
    const val NONE = 0

    @JvmStatic
    fun sendPendingReports() {
        var remaining = o_2.a
        // Returns without reading any files when i0_2.c() is false or
        // com.facebook.internal.i0_2.r() is true.
        if (!i0_2.c() || 
            com.facebook.internal.i0_2.r()) {
            return
        }
        val reportsDir = ReportStorage.reportsDir()
        // A null reports directory yields an empty list, and nothing but an empty array is passed
        // on.
        var files: Array<File> = if (reportsDir == null) emptyArray() else reportsDir.listFiles(b_2(2))
        val reports = ArrayList<CrashReportEntry>()
        for (file in files) {
            val name = file.name
            val report = CrashReportEntry()
            report.name = name
            val obj = ReportStorage.readReport(name)
            if (obj != null) {
                report.timestamp = obj.optLong("timestamp", 0L)
                report.errorMessage = obj.optString("error_message", null)
            }
            // The timestamp falls back to 0 and is never null, so a missing error message or
            // unreadable file is what drops a report.
            if (report.errorMessage != null && report.timestamp != null) {
                reports.add(report)
            }
        }
        reports.sortWith(KindComparator(9))
        val array = JSONArray()
        var limit = 0
        while (limit < reports.size) {
            // With 1500 reports, entries 0 to 999 are added and the loop stops at 1000.
            if (limit < 1000) {
                array.put(reports[limit])
                limit++
            } else {
                break
            }
        }
        ReportStorage.sendReports(
            "error_reports",
            array,
            com.facebook.c_2(2, reports)
        )
    }
}
