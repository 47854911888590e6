/*
 * Wraps a list of StudyTarget values as its only property.
 */
package teacher.grade.bean

data class workKnowledgeBean(val studyTarget:ArrayList<StudyTarget>)
