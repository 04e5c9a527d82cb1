package com.mivorio.dev232445.app329753;

/** How a remote track that is not cached yet is played: streamed, or downloaded first. */
enum PlayMode {
    STREAM,
    DOWNLOAD
};
