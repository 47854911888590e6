/*
 * Shows a list of multiple-choice questions, each as a numbered stem with three or four
 * radio-button options. On each bind, the row is restored to the default look captured when its
 * holder was created. A stored choice in tagLists is then marked with a correct or wrong icon
 * according to colorList. If a listener is set, new choices are checked against the item's answer
 * and reported. setItemTag and setItemColor must be called with lists at least as long as lists
 * before any row binds, because binding dereferences both with !!.
 */
package teacher.grade.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import teacher.grade.R
import teacher.grade.bean.dataArrBean
import teacher.grade.bean.optionsBean

/**
 * The adapter reads its items from lists by position and never copies them, so changes to the
 * caller's list show after the caller notifies the adapter.
 */
@Suppress("DEPRECATION")
class MidReadChooseAdapter(val lists: MutableList<dataArrBean>, val context: Context) :
    RecyclerView.Adapter<MidReadChooseAdapter.ViewHolder>() {

    /**
     * Also acts as a switch: when null at bind time, the row's options are made unclickable
     * instead of getting a check listener.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null

    /**
     * Shared by all rows and overwritten on every check, so it holds only the result of the most
     * recent selection in any row.
     */
    private var answer: Boolean = false
    /**
     * Indexed by adapter position; true marks the stored choice correct, false marks it wrong.
     */
    private var colorList: MutableList<Boolean>? = null
    /**
     * Indexed by adapter position; "1" to "4" name the stored choice's button, and any other value
     * leaves the row unmarked.
     */
    private var tagLists: MutableList<String>? = null

    /**
     * When an option is checked, onItemJudgeClick is called first, then onItemJudgeIndexClick with
     * the chosen option's id.
     */
    interface OnItemClickLitener {
        fun onItemJudgeClick(view: View, position: Int, isTrue: Boolean)
        fun onItemJudgeIndexClick(view: View, position: Int, isTrue: Boolean, selectIndex: String)
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    fun setItemColor(colors: MutableList<Boolean>) {
        colorList = colors
    }

    fun setItemTag(tags: MutableList<String>) {
        tagLists = tags
    }

    /**
     * The default background, text colors and compound drawables are captured from the freshly
     * inflated views, before any bind recolors them. A recycled holder can therefore be restored.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvChooseTitle: TextView = itemView.findViewById(R.id.tv_read_choose_title)
        var btnChoose01: RadioButton = itemView.findViewById(R.id.btn_read_choose_01)
        var btnChoose02: RadioButton = itemView.findViewById(R.id.btn_read_choose_02)
        var btnChoose03: RadioButton = itemView.findViewById(R.id.btn_read_choose_03)
        var btnChoose04: RadioButton = itemView.findViewById(R.id.btn_read_choose_04)

        var rgReadChoose: RadioGroup = itemView.findViewById(R.id.rg_read_choose)

        val defaultBackgrounds = listOf(btnChoose01, btnChoose02, btnChoose03, btnChoose04).map { it.background }
        val defaultTextColors = listOf(btnChoose01, btnChoose02, btnChoose03, btnChoose04).map { it.textColors }
        val defaultDrawables = listOf(btnChoose01, btnChoose02, btnChoose03, btnChoose04).map { it.compoundDrawables }

        /**
         * Set from tagLists on bind and updated on each check; the adapter never writes it back to
         * tagLists, so a choice survives rebinding only if the caller stores it.
         */
        var tag: String = ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder  = ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_read_choose_item,
                parent,
                false
            )
        )

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Options 0 to 2 are read without a size check, so every item needs at least three
        // options.
        holder.tvChooseTitle.text = "${position + 1}." + lists[position].stems
        holder.btnChoose01.text = lists[position].options[0].option
        holder.btnChoose02.text = lists[position].options[1].option
        holder.btnChoose03.text = lists[position].options[2].option

        if (lists[position].options.size > 3) {
            holder.btnChoose04.visibility = View.VISIBLE
            holder.btnChoose04.text = lists[position].options[3].option
        } else {
            holder.btnChoose04.visibility = View.GONE
        }

        // The old listener is removed before clearCheck so clearing a recycled row does not invoke
        // a listener bound to an earlier position.
        holder.rgReadChoose.setOnCheckedChangeListener(null)
        holder.rgReadChoose.clearCheck()
        // Resetting comes before marking so a row recycled from a marked item does not keep
        // another question's icons or colors.
        resetButtons(holder)
        holder.tag = tagLists!![position]
        // Example: tag "2" with colorList false and answer "3" gives button 2 a wrong icon and
        // highlight, and button 3 a correct icon.
        when (holder.tag) {
            "1" -> {
                changeColorButton(holder.btnChoose01, position, holder)
            }
            "2" -> {
                changeColorButton(holder.btnChoose02, position, holder)
            }
            "3" -> {
                changeColorButton(holder.btnChoose03, position, holder)
            }
            "4" -> {
                changeColorButton(holder.btnChoose04, position, holder)
            }
        }

        if (mOnItemClickLitener != null) {
            // The lambda captures this bind's position, which is used for the answer lookup and in
            // both callbacks.
            holder.rgReadChoose.setOnCheckedChangeListener { _, checkedId ->
                val putAnswer = lists[position].answer

                if (checkedId == R.id.btn_read_choose_01) {
                    holder.tag = "1"
                    changeButton(holder.btnChoose01, holder)
                    val selectAnswer = lists[position].options[0].id
                    // Correctness is the string equality of the chosen option's id with the item's
                    // answer.
                    answer = selectAnswer == putAnswer
                    mOnItemClickLitener!!.onItemJudgeClick(holder.btnChoose01, position, answer)
                    mOnItemClickLitener!!.onItemJudgeIndexClick(holder.btnChoose01, position, answer, selectAnswer)
                } else if (checkedId == R.id.btn_read_choose_02) {
                    holder.tag = "2"
                    changeButton(holder.btnChoose02, holder)
                    val selectAnswer = lists[position].options[1].id
                    answer = selectAnswer == putAnswer
                    mOnItemClickLitener!!.onItemJudgeClick(holder.btnChoose02, position, answer)
                    mOnItemClickLitener!!.onItemJudgeIndexClick(holder.btnChoose02, position, answer, selectAnswer)
                } else if (checkedId == R.id.btn_read_choose_03) {
                    holder.tag = "3"
                    changeButton(holder.btnChoose03, holder)
                    val selectAnswer = lists[position].options[2].id
                    answer = selectAnswer == putAnswer
                    mOnItemClickLitener!!.onItemJudgeClick(holder.btnChoose03, position, answer)
                    mOnItemClickLitener!!.onItemJudgeIndexClick(holder.btnChoose03, position, answer, selectAnswer)
                } else if (checkedId == R.id.btn_read_choose_04) {
                    holder.tag = "4"
                    changeButton(holder.btnChoose04, holder)
                    // Option index 3 exists only when the fourth button is visible, which requires
                    // more than three options.
                    val selectAnswer = lists[position].options[3].id
                    answer = selectAnswer == putAnswer
                    mOnItemClickLitener!!.onItemJudgeClick(holder.btnChoose04, position, answer)
                    mOnItemClickLitener!!.onItemJudgeIndexClick(holder.btnChoose04, position, answer, selectAnswer)
                }
            }
        } else {
            holder.rgReadChoose.setOnCheckedChangeListener(null)
            holder.btnChoose01.isClickable = false
            holder.btnChoose02.isClickable = false
            holder.btnChoose03.isClickable = false
            holder.btnChoose04.isClickable = false
        }
    }

    /**
     * Uses setCompoundDrawables with the captured drawables, which keep the bounds they already
     * had, in left, top, right, bottom order.
     */
    private fun resetButtons(holder: ViewHolder) {
        listOf(holder.btnChoose01, holder.btnChoose02, holder.btnChoose03, holder.btnChoose04).forEachIndexed { i, btn ->
            val d = holder.defaultDrawables[i]
            btn.setCompoundDrawables(d[0], d[1], d[2], d[3])
            btn.background = holder.defaultBackgrounds[i]
            btn.setTextColor(holder.defaultTextColors[i])
        }
    }

    /**
     * In the correct case, only the chosen button gets an icon. In the wrong case, the chosen
     * button also gets a highlight background and text color. The button whose number equals the
     * item's answer string then gets the correct icon.
     */
    private fun changeColorButton(btn: RadioButton, position: Int, holder: ViewHolder) {
        if (colorList!![position]) {
            btn.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.ico_correct),
                null
            )
        } else {
            btn.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(context, R.drawable.ico_wrong),
                null
            )
            btn.setBackgroundResource(R.drawable.tg_circle_02_01_10)
            btn.setTextColor(ContextCompat.getColor(context, R.color.TGText01))

            // The answer is matched against the button numbers "1" to "4"; any other value marks
            // no correct button.
            when (lists[position].answer) {
                "1" -> {
                    holder.btnChoose01.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(context, R.drawable.ico_correct),
                        null
                    )
                }
                "2" -> {
                    holder.btnChoose02.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(context, R.drawable.ico_correct),
                        null
                    )
                }
                "3" -> {
                    holder.btnChoose03.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(context, R.drawable.ico_correct),
                        null
                    )
                }
                "4" -> {
                    holder.btnChoose04.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(context, R.drawable.ico_correct),
                        null
                    )
                }
            }
        }
    }

    /**
     * All four texts are set to the unselected color first, so only the newly checked button keeps
     * the selected color; backgrounds and icons are left unchanged.
     */
    private fun changeButton(btn: RadioButton, holder: ViewHolder) {
        holder.btnChoose01.setTextColor(ContextCompat.getColor(context, R.color.text_black_48))
        holder.btnChoose02.setTextColor(ContextCompat.getColor(context, R.color.text_black_48))
        holder.btnChoose03.setTextColor(ContextCompat.getColor(context, R.color.text_black_48))
        holder.btnChoose04.setTextColor(ContextCompat.getColor(context, R.color.text_black_48))
        btn.setTextColor(ContextCompat.getColor(context, R.color.TGBackground00))
    }

    override fun getItemCount(): Int {
        // One row per question; the sizes of tagLists and colorList are not consulted.
        return lists.size
    }
}
