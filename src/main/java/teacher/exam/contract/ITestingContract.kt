/*
 * Groups presenter, model and view contracts for submitting a student's grade, phone, name, study
 * years and class id; the model reports the resulting SubmissionBean through its nested
 * SubmissionData callback.
 */
package teacher.exam.contract

import teacher.exam.beans.SubmissionBean

interface ITestingContract {

    interface ITestingPresenter {
        fun loginSubmissionData(gradeNum:Int,phone:String,studentName:String,studyYears:Int,classId:Int)
    }

    interface ITestingModel {

        fun getSubmissionResponse(submissionData:Int,phone:String,studentName:String,studyYears:Int,classId:Int,param:SubmissionData)

        interface SubmissionData{

            fun addSubmissionData(t: SubmissionBean)
        }

    }

    interface ITestingView {

        fun showSubmissionData(t: SubmissionBean)
    }
}
