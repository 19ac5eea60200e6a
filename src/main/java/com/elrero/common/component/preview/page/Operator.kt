/*
 * Actions the preview screen asks for on the shown file's path; share, delete and more answer with
 * PageState flows that changeCurrentShow applies.
 */
package com.elrero.common.component.preview.page

import android.content.Context
import android.view.View
import kotlinx.coroutines.flow.Flow

interface Operator {
    fun open(path: String)
    fun share(path: String): Flow<PageState>
    fun delete(context: Context, path: String): Flow<PageState>
    fun more(view: View, context: Context, path: String): Flow<PageState>
}
