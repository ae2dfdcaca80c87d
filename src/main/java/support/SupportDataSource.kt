/*
 * Lists what a support source must supply: its file log and app data providers, plus suspendable
 * support queries.
 */
package support

import android.net.Uri
import feedback2.FeedbackFragment

interface SupportDataSource {
    fun getFileLogProvider(): FileLogProvider
    suspend fun isSupportEnabled(): Boolean
    suspend fun getSupportUri(): Uri
    suspend fun getSupportState(): FeedbackFragment.ConnectivityState
    suspend fun getSupportDataId(): String
    fun getAppDataProvider(): AppDataProvider
}
