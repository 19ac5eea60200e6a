/*
 * Abstract Fragment base that holds an optional params string, defaulting to empty.
 */
package com.elrero.common.component.preview.fragment

import androidx.fragment.app.Fragment

abstract class CustomFragment @JvmOverloads constructor(protected val params: String = "") :
    Fragment()
