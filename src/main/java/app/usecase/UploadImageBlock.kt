/*
 * Uploads image byte arrays as one multipart request via the repository; being a suspend function
 * type, it can be passed wherever a suspend block returning UploadEntity is expected.
 */
package app.usecase

import com.zendelio.order.domain.entity.UploadEntity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

class UploadImageBlock(
    private val images: List<ByteArray>,
    private val holder: RepositoryHolder,
    private val folder: String,
    private val fileName: String,
) : suspend () -> UploadEntity {
    override suspend operator fun invoke(): UploadEntity {
        val parts = mutableListOf<MultipartBody.Part>().also { list ->
            images.forEachIndexed { index, bytes ->
                val part = MultipartBody.Part.createFormData(
                    name = "file",
                    filename = "${System.currentTimeMillis()}$index",
                    body = bytes.toRequestBody("image/*".toMediaTypeOrNull()),
                )
                list.add(part)
            }
        }
        // An empty image list still calls uploadFiles, with no parts.
        return holder.repository.uploadFiles(fileName, folder, ArrayList(parts))
    }
}
