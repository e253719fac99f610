/*
 * Serializes a value into a JSON request body. Gson's TypeAdapter output is streamed into an
 * in-memory okio Buffer, and the collected bytes are then wrapped with the UTF-8 JSON media type.
 */
package json.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public final class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public static final Charset UTF_8_CHARSET = Charset.forName("UTF-8");

    public final Gson gson;

    public final TypeAdapter<T> adapter;

    public JsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        // Encodes characters as UTF-8, so the bytes match the charset declared in JSON_MEDIA_TYPE.
        Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF_8_CHARSET);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing flushes both the JsonWriter and the OutputStreamWriter into the buffer; reading
        // the bytes before this could miss characters that are still buffered.
        jsonWriter.close();
        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteString());
    }
}
