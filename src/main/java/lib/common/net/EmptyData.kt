package lib.common.net

// 服务器返回数据 空类 统一 泛型接收  ServiceData<Bean>  Bean此时不能为空需要手动创建一个

class EmptyData
