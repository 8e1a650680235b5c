# Python side of the framework, run from the project root after mvn -B package with Debian's
# /usr/bin/python3 (python3-jpype): runs alg1.py over a small grid through python.PythonHelper,
# then reads the stored results back.
import jpype

jpype.startJVM(classpath=['/usr/share/java/org.jpype.jar', 'target/classes', 'target/lib/*'])
helper = jpype.JClass('python.PythonHelper')()
startPath = 'examples/python'
dbPath = startPath + '/exp.db'
reporter = helper.runExp('demo', startPath, startPath + '/alg1.py', '{"x":[%1:3%],"y":[%1:2%]}', 1, 'exp.db')
while True:
    message = str(reporter.get())
    print(message)
    if message == '#end':
        break
print('states:', list(reporter.getStatus()))
print(helper.showTasks(dbPath))
results = helper.loadExpResult('demo', dbPath)
print('values:', list(helper.transToVec(results.mapByRefString('value'))))
jpype.shutdownJVM()
