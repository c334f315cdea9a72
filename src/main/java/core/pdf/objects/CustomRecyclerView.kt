/*
 * RecyclerView that damps vertical fling speed and leaves horizontal flings and all three
 * constructors as in the base class.
 */
package core.pdf.objects

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

open class CustomRecyclerView : RecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    // Slows down vertical flings
    override fun fling(velocityX: Int, velocityY: Int): Boolean {
        // Keeps 35% truncated: 1000 becomes 350, and -7 becomes -2 because toInt rounds toward
        // zero.
        return super.fling(velocityX, (velocityY * 0.35f).toInt())
    }
}
