/*
 * Bridges a Retrofit callback to a continuation. Failures resume with the throwable, and every
 * response resumes as success, including error status codes.
 */
package unnamed

import kotlin.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RetrofitCallContinuation(private val continuation: CancellableContinuation2<Any?>) : Callback<Any?>{

    override fun onFailure(call: Call<Any?>, t: Throwable) {
        continuation.resumeWith(Result.failure(t))
    }

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
        continuation.resumeWith(Result.success(response))
    }

}
