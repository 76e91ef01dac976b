/*
 * Copies a directory tree into another file system when passed to Files.walkFileTree. Each
 * directory visit creates the matching directory under targetRoot, and each file visit copies the
 * file there, replacing any existing file. Destination paths are built from strings in
 * targetFileSystem because a Path from one file system cannot be resolved against a Path from
 * another.
 */
package com.garrezo.util;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

class DirectoryCopyVisitor extends SimpleFileVisitor<Path> {
    private final FileSystem targetFileSystem;
    private final Path targetRoot;
    private final Path sourceRoot;

    DirectoryCopyVisitor(FileSystem targetFileSystem, Path targetDir, Path sourceDir) {
        this.targetFileSystem = targetFileSystem;
        targetRoot = targetDir;
        sourceRoot = sourceDir;
    }

    /**
     * Invoked to visit a directory before its entries are visited.
     */
    public FileVisitResult createTargetDir(Path source, BasicFileAttributes attrs) throws IOException {

        // With sourceRoot set, the absolute source path is made relative to it, so sourceRoot must
        // be absolute for relativize to work; without sourceRoot the visited path is used as
        // given.
        Path relativePath = (sourceRoot != null) ? sourceRoot.relativize(source.toAbsolutePath()) : source;
        Path dest = targetFileSystem.getPath(targetRoot.toString(), relativePath.toString());
        if (Files.notExists(dest)) {
            Files.createDirectories(dest);
        }
        return FileVisitResult.CONTINUE;
    }

    /**
     * Invoked when a file is visited.
     */
    public FileVisitResult copyFile(Path source, BasicFileAttributes attrs) throws IOException {
    	final Path relativePath = (sourceRoot != null) ? sourceRoot.relativize(source.toAbsolutePath()) : source;
        final Path target = targetFileSystem.getPath(targetRoot + "", relativePath + "");
        Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
        return FileVisitResult.CONTINUE;
    }

    @Override
    public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException {
        return createTargetDir(dir, attrs);
    }

    @Override
    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
        return copyFile(file, attrs);
    }
}
