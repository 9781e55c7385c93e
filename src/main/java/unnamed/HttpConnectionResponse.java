/*
 * Wraps an HttpURLConnection to describe failed requests. getErrorMessage returns null for a 2xx
 * status; otherwise it returns text holding the URL, the status code and the body of the error
 * stream. close disconnects the connection.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class HttpConnectionResponse implements ResponseConnection {
    @NonNull
    public final HttpURLConnection connection;

    public HttpConnectionResponse(@NonNull HttpURLConnection httpURLConnection) {
        this.connection = httpURLConnection;
    }

    @Nullable
    public String getErrorMessage() {
        BufferedReader bufferedReader;
        boolean successful;
        try {
            // Integer division groups codes by hundreds, so 204/100 is 2 and counts as success
            // while 404/100 is 4 and counts as failure. An IOException while reading the code also
            // counts as failure.
            if (this.connection.getResponseCode() / 100 == 2) {
                successful = true;
            } else {
                successful = false;
            }
        } catch (IOException unused) {
            successful = false;
        }
        if (successful) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("Unable to fetch ");
            sb.append(this.connection.getURL());
            sb.append(". Failed with ");
            sb.append(this.connection.getResponseCode());
            sb.append("\n");
            HttpURLConnection httpURLConnection = this.connection;
            // The error body is read line by line, with each line followed by a newline in the
            // result.
            bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getErrorStream()));
            StringBuilder errorBody = new StringBuilder();
            while (true) {
                try {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    errorBody.append(line);
                    errorBody.append('\n');
                } catch (Throwable e) {
                    try {
                        bufferedReader.close();
                    } catch (Exception unused2) {
                    }
                    throw e;
                }
            }
            try {
                bufferedReader.close();
            } catch (Exception unused3) {
            }
            sb.append(errorBody.toString());
            return sb.toString();
        } catch (IOException e) {
            Logger2.logError("get error failed ", e);
            return e.getMessage();
        }
    }

    @Override
    public void close() {
        this.connection.disconnect();
    }
}
