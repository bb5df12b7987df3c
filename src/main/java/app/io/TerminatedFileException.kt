package app.io

import java.io.File

/**
 * Thrown to stop a file tree walk when its error handler answers OnErrorAction.TERMINATE.
 */
class TerminatedFileException(file: File) : FileSystemException(file)
