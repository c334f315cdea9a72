/*
 * Lists the size variants a native ad layout can take.
 */
package com.norvarex.libads.base

enum class NativeSize {
    Small, Medium, Big
}
