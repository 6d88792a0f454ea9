/*
 * Downloads a response body straight to a file. parseResponse rejects non-2xx statuses and streams
 * the body into a sibling ".tmp" file. It then moves that file over the target path and returns it
 * as a File.
 */
package com.galvonex.request.file

import com.galvonex.networksdk.exception.ServerException
import com.galvonex.networksdk.network.NetworkResponse
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.AbstractCleanRequest
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption

open class FileDownloadRequest(url: String, val path: Path) : AbstractCleanRequest<File>(0, url, null) {
    override fun parse(s: String?): File? {
        return null
    }

    override fun parseResponse(networkResponse: NetworkResponse): Response<File> {
        statusCode = networkResponse.statusCode
        resHeader = networkResponse.headers
        val code = statusCode
        // For example, a 404 returns an error carrying the code without reading the body or
        // touching path.
        if (code !in 200..299) return Response.error(ServerException(code, "error status code: $code"))
        // use closes the stream even if the copy or the move throws.
        networkResponse.stream.use { input ->
            // 先写入临时文件，完成后再替换目标文件
            val tempPath = Paths.get("$path.tmp")
            Files.copy(input, tempPath, StandardCopyOption.REPLACE_EXISTING)
            // The temp name is path plus ".tmp", so /a/b.pdf is written as /a/b.pdf.tmp. A copy
            // that fails leaves any existing file at path untouched.
            Files.move(tempPath, path, StandardCopyOption.REPLACE_EXISTING)
        }
        return Response.success(path.toFile())
    }

}
