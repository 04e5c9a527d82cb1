package com.mivorio.dev232445.app329753;

/** Stand-in for the Amazon ad network, whose SDK can't be had: it shows no ads. */
class AmazonNetwork {
}
