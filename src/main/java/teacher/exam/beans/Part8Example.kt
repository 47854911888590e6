/*
 * Groups example entries under one title, each entry a Part8ExampleArr.
 */
package teacher.exam.beans

data class Part8Example(
        var exampleTitle:String,
        var exampleArr:ArrayList<Part8ExampleArr>
)
