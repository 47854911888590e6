/*
 * Wraps one example string, the innermost level below Part8Example.
 */
package teacher.exam.beans

data class Part8ExampleArr(
        var exampleContent:String
)
