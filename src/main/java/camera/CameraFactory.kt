package camera

class CameraFactory {
    private var cameraIds: List<String> = emptyList()

    // A blank id rejects the whole list; otherwise the ids are kept in order, each once.
    fun updateAvailableCameras(ids: List<String>) {
        require(ids.none { it.isBlank() }) { "Blank camera id in $ids" }
        cameraIds = ids.distinct()
    }

    fun availableCameraIds(): List<String> = cameraIds
}
